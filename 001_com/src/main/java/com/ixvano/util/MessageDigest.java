package com.ixvano.util;

public class MessageDigest {
	
	private static final String ALGORITHM_MD5 = "MD5"; 
	private static final String ALGORITHM_SHA1 = "SHA-1"; 
	
	/**
	 * Digest sizes in bytes: MD5 16 (128 bits), SHA-1 20 (160 bits).
	 */
	private static final int LENGTH_MD5 = 16; 
	private static final int LENGTH_SHA1 = 20;
	
	private String algorithm = null; 
	private int param = 0; 
	private byte digest[] = null; 
	private byte[] lastUpdateData = null; 
    private Object finalizer;
	
    // constructor
	private MessageDigest() {
		
	}
	
	public static MessageDigest getInstance(String algorithm) {
		MessageDigest ret = new MessageDigest(); 
		// Any string is accepted and stored unchecked, including null.
		ret.algorithm = algorithm;
		return ret; 
	}
	
	public void update(byte input) { 
		return; 
	}

	public void update(byte[] input, int offset, int len) { 
		return; 
	}
	
	public void update(byte[] input) { 
		return; 
	}
	
	public byte[] digest() { 
		return null; 
	}
	
	public int digest(byte[] digest, int offset, int len) { 
		return 0; 
	}
	
	public byte[] digest(byte[] input) {
		// Only the exact, case-sensitive name "MD5" yields a digest. Any other name returns null.
		// A null algorithm throws NullPointerException here.
		if ( this.algorithm.equals(ALGORITHM_MD5)) {
			return digestMD5(input); 
		}
		else {
			return null;
		}
	}
	
	public void reset() { 
		return; 
	}
	
	public String toString() {
		return null; 
	}
	
	public final int getDigestLength() { 
		return 0; 
	}
	
	public final String getAlgorithm() { 
		return null; 
	}
	
	public static boolean isEqual(byte[] digest1, byte[] digest2) { 
		return false; 
	}
	
    private static native int resetMD5(int dummy_id);
    private static native int resetSHA1(int dummy_id);
    private static native int updateMD5(int dummy_id, byte[] buf, int len);
    private static native int updateSHA1(int dummy_id, byte[] buf, int len);
    private static native byte[] digestMD5(byte[] buf);
    private static native byte[] digestSHA1(int dummy_id);
    private static native int isEqual0(int id, byte[] buf1, int offset, byte[] buf2);
    private static native MessageDigest instantiate(); 


}
