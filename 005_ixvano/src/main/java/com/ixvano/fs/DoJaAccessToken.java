package com.ixvano.fs;

public class DoJaAccessToken implements AccessToken {



	/**
	 * Access values 1, 2 and 4 are each a single separate bit.
	 */
	public static final int ACCESS_UIM = 1;

	public static final int ACCESS_PLATFORM = 2;

	public static final int ACCESS_SERIES = 4;

	/**
	 * Package-private, so tokens cannot be built outside com.ixvano.fs.
	 */
	DoJaAccessToken(int access, int share) {
		super();
	}

	public int getAccess() {
		return 0;
	}

	public int getShare() {
		return 0;
	}

}
