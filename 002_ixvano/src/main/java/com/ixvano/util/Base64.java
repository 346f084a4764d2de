package com.ixvano.util;

/**
 * Base64 of RFC 4648 (the alphabet A-Z a-z 0-9 + /, padded with '='), with no line breaks. A
 * String is encoded from its bytes in the platform's default charset. Decoding refuses any
 * character outside the alphabet (line breaks included) and bad padding with
 * IllegalArgumentException; the padding at the end may be left out.
 */
public class Base64 {
	public static String encode(byte[] data) {
		return encode(data, 0, data.length);
	}

	public static String encode(byte[] data, int offset, int count) {
		byte[] part = new byte[count];
		System.arraycopy(data, offset, part, 0, count);
		return java.util.Base64.getEncoder().encodeToString(part);
	}

	public static String encode(String str) {
		return encode(str.getBytes());
	}

	public static byte[] decode(byte[] data) {
		return decode(data, 0, data.length);
	}

	public static byte[] decode(byte[] data, int offset, int length) {
		byte[] part = new byte[length];
		System.arraycopy(data, offset, part, 0, length);
		return java.util.Base64.getDecoder().decode(part);
	}

	public static byte[] decode(String str) {
		return java.util.Base64.getDecoder().decode(str);
	}

}
