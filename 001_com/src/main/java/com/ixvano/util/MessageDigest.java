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
	private int sha1Id = 0; 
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
	
	/*
	 * Only the exact, case-sensitive names "MD5" and "SHA-1" digest: for any other name update
	 * and reset do nothing, digest() and digest(byte[]) return null and digest(byte[], int, int)
	 * returns 0. A null algorithm throws NullPointerException in all of these.
	 * MD5 data is kept in lastUpdateData until digest() hands it to digestMD5 whole; SHA-1 data
	 * goes to the native context whose id sha1Id holds (0 while none is open).
	 */
	public void update(byte input) { 
		update(new byte[] {input}, 0, 1); 
	}

	public void update(byte[] input, int offset, int len) { 
		byte[] data = new byte[len];
		System.arraycopy(input, offset, data, 0, len);
		if (this.algorithm.equals(ALGORITHM_MD5)) {
			if (lastUpdateData == null) {
				lastUpdateData = data;
			}
			else {
				byte[] joined = new byte[lastUpdateData.length + len];
				System.arraycopy(lastUpdateData, 0, joined, 0, lastUpdateData.length);
				System.arraycopy(data, 0, joined, lastUpdateData.length, len);
				lastUpdateData = joined;
			}
		}
		else if (this.algorithm.equals(ALGORITHM_SHA1)) {
			if (sha1Id == 0) {
				sha1Id = resetSHA1(sha1Id);
			}
			updateSHA1(sha1Id, data, len);
		}
	}
	
	public void update(byte[] input) { 
		update(input, 0, input.length); 
	}
	
	/**
	 * Completes the digest of the data given to update since the last digest or reset, and
	 * resets.
	 */
	public byte[] digest() { 
		if (this.algorithm.equals(ALGORITHM_MD5)) {
			byte[] data = lastUpdateData == null ? new byte[0] : lastUpdateData;
			lastUpdateData = null;
			return digestMD5(data);
		}
		else if (this.algorithm.equals(ALGORITHM_SHA1)) {
			if (sha1Id == 0) {
				sha1Id = resetSHA1(sha1Id);
			}
			byte[] ret = digestSHA1(sha1Id);
			// digestSHA1 closes the context; the next update opens a new one.
			sha1Id = 0;
			return ret;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Completes the digest into digest[offset..] and returns its length. When len is shorter than
	 * the digest, IllegalArgumentException is thrown and nothing is completed.
	 */
	public int digest(byte[] digest, int offset, int len) { 
		if (!this.algorithm.equals(ALGORITHM_MD5) && !this.algorithm.equals(ALGORITHM_SHA1)) {
			return 0;
		}
		if (len < getDigestLength()) {
			throw new IllegalArgumentException("len is shorter than the digest");
		}
		byte[] ret = digest();
		System.arraycopy(ret, 0, digest, offset, ret.length);
		return ret.length; 
	}
	
	public byte[] digest(byte[] input) {
		// Completes the digest of the data given to update with input last. Any name but "MD5"
		// and "SHA-1" returns null; a null algorithm throws NullPointerException here.
		update(input);
		return digest();
	}
	
	public void reset() { 
		if (this.algorithm.equals(ALGORITHM_MD5)) {
			lastUpdateData = null;
		}
		else if (this.algorithm.equals(ALGORITHM_SHA1)) {
			if (sha1Id != 0) {
				sha1Id = resetSHA1(sha1Id);
			}
		}
	}
	
	public String toString() {
		return algorithm + " Message Digest"; 
	}
	
	public final int getDigestLength() { 
		if (ALGORITHM_MD5.equals(algorithm)) {
			return LENGTH_MD5;
		}
		else if (ALGORITHM_SHA1.equals(algorithm)) {
			return LENGTH_SHA1;
		}
		return 0; 
	}
	
	public final String getAlgorithm() { 
		return algorithm; 
	}
	
	/**
	 * Whether the two digests hold the same bytes; two nulls are equal, a null and an array are
	 * not.
	 */
	public static boolean isEqual(byte[] digest1, byte[] digest2) { 
		return isEqual0(0, digest1, 0, digest2) == 1; 
	}
	
    /**
     * The open digest contexts by id. Ids start at 1, so 0 means none; the reset natives open a
     * context under a given open id or a new one, the digest natives close it.
     */
    private static final java.util.Map<Integer, java.security.MessageDigest> contexts =
            new java.util.HashMap<Integer, java.security.MessageDigest>();
    private static int lastId = 0;

    private static int resetMD5(int dummy_id) {
        return open(dummy_id, ALGORITHM_MD5);
    }
    private static int resetSHA1(int dummy_id) {
        return open(dummy_id, ALGORITHM_SHA1);
    }
    /** Returns 0, or -1 when dummy_id is no open context of the algorithm. */
    private static int updateMD5(int dummy_id, byte[] buf, int len) {
        return update(dummy_id, ALGORITHM_MD5, buf, len);
    }
    private static int updateSHA1(int dummy_id, byte[] buf, int len) {
        return update(dummy_id, ALGORITHM_SHA1, buf, len);
    }
    /** The MD5 digest of the whole of buf. */
    private static byte[] digestMD5(byte[] buf) {
        return newDigest(ALGORITHM_MD5).digest(buf);
    }
    /** Completes and closes the SHA-1 context; null when dummy_id is no open SHA-1 context. */
    private static byte[] digestSHA1(int dummy_id) {
        java.security.MessageDigest md;
        synchronized (contexts) {
            md = contexts.get(dummy_id);
            if (md == null || !md.getAlgorithm().equals(ALGORITHM_SHA1)) {
                return null;
            }
            contexts.remove(dummy_id);
        }
        return md.digest();
    }
    /** 1 when buf1 from offset on holds the same bytes as buf2 (or both are null), else 0. */
    private static int isEqual0(int id, byte[] buf1, int offset, byte[] buf2) {
        if (buf1 == null || buf2 == null) {
            return buf1 == buf2 ? 1 : 0;
        }
        byte[] part = offset == 0 ? buf1 : java.util.Arrays.copyOfRange(buf1, offset, buf1.length);
        return java.security.MessageDigest.isEqual(part, buf2) ? 1 : 0;
    }
    private static MessageDigest instantiate() {
        return new MessageDigest();
    }

    private static int open(int id, String algorithm) {
        java.security.MessageDigest md = newDigest(algorithm);
        synchronized (contexts) {
            if (id == 0 || !contexts.containsKey(id)) {
                do {
                    lastId = lastId == Integer.MAX_VALUE ? 1 : lastId + 1;
                } while (contexts.containsKey(lastId));
                id = lastId;
            }
            contexts.put(id, md);
        }
        return id;
    }

    private static int update(int id, String algorithm, byte[] buf, int len) {
        java.security.MessageDigest md;
        synchronized (contexts) {
            md = contexts.get(id);
        }
        if (md == null || !md.getAlgorithm().equals(algorithm)) {
            return -1;
        }
        md.update(buf, 0, len);
        return 0;
    }

    private static java.security.MessageDigest newDigest(String algorithm) {
        try {
            return java.security.MessageDigest.getInstance(algorithm);
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform has MD5 and SHA-1.
            throw new RuntimeException(e.toString());
        }
    }
}
