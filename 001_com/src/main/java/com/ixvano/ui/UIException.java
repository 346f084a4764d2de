package com.ixvano.ui;

/**
 * Extends RuntimeException, so the throws UIException clauses elsewhere are not enforced. Status
 * may range from STATUS_FIRST (0) to STATUS_LAST (0x3F, 63), and the named codes use only 0 to 4.
 */
public class UIException extends RuntimeException {
	/** Status value of exception */
	static final public int UNDEFINED = 0x0;
	/** Status value of exception */
	static final public int ILLEGAL_STATE = 0x01;
	/** Status value of exception */
	static final public int NO_RESOURCES = 0x02;
	/** Status value of exception */
	static final public int BUSY_RESOURCE = 0x03;
	/** Status value of exception */
	static final public int UNSUPPORTED_FORMAT = 0x04;
	/** Minimum status value of exception */
	static final public int STATUS_FIRST = 0x00;
	/** Maximum status value of exception */
	static final public int STATUS_LAST = 0x3F;
	/**
	 * Create an object
	 */
	public UIException() {
	}
	/**
	 * Create an object
	 * @param status Status value of exception
	 */
	public UIException(int status) {
		this.status = status;
	}
	/**
	 * Create an object
	 * @param status Status value of exception
	 * @param message Exception message
	 */
	public UIException(int status, String message) {
		super(message);
		this.status = status;
	}
	/**
	 * Get the status value of the UIException
	 * @return Status value
	 */
	public int getStatus() {
		return status;
	}

	private int status;
}
