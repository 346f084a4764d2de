package com.ixvano.net;

import java.io.UnsupportedEncodingException;

public class URLDecoder {
	/**
	 * Private constructor, so this class is used only through its static method.
	 */
	private URLDecoder() {
	}
	/**
	 * The reverse of URLEncoder.encode: '+' becomes a space, and each run of %XX bytes (hex digits
	 * in either case) is decoded in the default charset, as URLEncoder encodes; other chars pass
	 * through. A '%' not followed by two hex digits throws IllegalArgumentException.
	 */
	public static String decode(String url) {
		try {
			return java.net.URLDecoder.decode(url, java.nio.charset.Charset.defaultCharset().name());
		}
		catch (UnsupportedEncodingException e) {
			// Not reached: the default charset is always supported.
			throw new IllegalArgumentException(e.toString());
		}
	}
}
