package com.ixvano.lang;

/**
 * Thrown when an operation is not supported by the object or the handset.
 */
public class UnsupportedOperationException extends RuntimeException {
	public UnsupportedOperationException() {
	}

	public UnsupportedOperationException(String message) {
		super(message);
	}
}
