package com.ixvano.util;

/**
 * Every overload returns null whatever the input, so callers must handle a null result.
 */
public class Base64 {
	public static String encode(byte[] data) {
		return null;
	}

	public static String encode(byte[] data, int offset, int count) {
		return null;
	}

	public static String encode(String str) {
		return null;
	}

	public static byte[] decode(byte[] data) {
		return null;
	}

	public static byte[] decode(byte[] data, int offset, int length) {
		return null;
	}

	public static byte[] decode(String str) {
		return null;
	}

}
