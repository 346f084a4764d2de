package com.ixvano.util;

/**
 * Base of the listener interfaces.
 */
public interface EventListener {
}
