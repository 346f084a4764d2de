package com.ixvano.lang;

/**
 * 完全カプセル化文字列。
 * Its value is read only by the runtime, through the *PrivateXString helpers.
 */
public final class XString {
}
