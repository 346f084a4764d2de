/*
 * Calls here keep no state: getInstance returns null, reset and every update do nothing, and each
 * digest form returns null or zero.
 */
package com.ixvano.util;

public class MessageDigest {

	/**
	 * Neither field is assigned in this class, so getAlgorithm returns null and getDigestLength
	 * returns zero.
	 */
	private String algorithm;

	private int digestLength;

	public static MessageDigest getInstance(String algorithm) {
		return null;
	}

	public void reset() {
	}

	public void update(byte input) {
	}

	public void update(byte[] input, int inOffset, int inLen) {
	}

	public void update(byte[] input) {
	}

	public byte[] digest() {
		return null;
	}

	public int digest(byte[] buf, int offset, int len) {
		return 0;
	}

	public byte[] digest(byte[] input) {
		return null;
	}

	public String toString() {
		return null;
	}

	public final String getAlgorithm() {
		return algorithm;
	}

	public final int getDigestLength() {
		return digestLength;
	}

	public static boolean isEqual(byte[] digestA, byte[] digestB) {
		return false;
	}
}
