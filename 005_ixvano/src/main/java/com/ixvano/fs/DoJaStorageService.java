/*
 * A share-flag holder with a private constructor; its token factory returns null.
 */
package com.ixvano.fs;

public class DoJaStorageService {



	public static final int SHARE_APPLICATION = 8;

	public static final int SHARE_CONTENTS_PROVIDER = 16;

	private DoJaStorageService() {
	}

	public static DoJaAccessToken getAccessToken(int access, int share) {
		return null;
	}

}
