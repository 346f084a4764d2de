package com.ixvano.net;

import com.ixvano.lang.UnsupportedOperationException;

public class URLDecoder {
	/**
	 * Private constructor, so this class is used only through its static method.
	 */
	private URLDecoder() {
	}
	public static String decode(String url) {
		// Always throws UnsupportedOperationException, for any url, null included.
		throw new UnsupportedOperationException();
	}
}
