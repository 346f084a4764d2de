package com.ixvano.lang;

/**
 * Thrown when a method is called in a state of the application or object that does not allow it.
 */
public class IllegalStateException extends RuntimeException {
	public IllegalStateException() {
	}

	public IllegalStateException(String message) {
		super(message);
	}
}
