/*
 * A Bluetooth access point in which every member returns a fixed value or does nothing.
 * getInstance yields null, and the three device lookups yield null RemoteDevice references. Counts
 * and timeouts read as zero, and the flag queries read as false. The synchronized methods share
 * the instance lock, so they exclude one another on one object.
 */
package com.ixvano.device;

import com.ixvano.system.InterruptedOperationException;

/*
Bluetooth is an utility class for dealing with the Bluetooth-based communication and external Bluetooth-based devices.
*/
public class Bluetooth {


	public static final int SPP = 0;

	/**
	 * With the only constructor private and getInstance returning null, no code outside this class
	 * can obtain an instance.
	 */
	private Bluetooth() {
		super();
	}

	public static Bluetooth getInstance() {
		return null;
	}

	public synchronized RemoteDevice scan()
		throws InterruptedOperationException {
		return null;
	}

	public synchronized RemoteDevice selectDevice()
		throws InterruptedOperationException {
		return null;
	}

	public synchronized RemoteDevice searchAndSelectDevice()
		throws InterruptedOperationException {
		return null;
	}

	public int getDiscoveredDevice() {
		return 0;
	}

	/**
	 * The timeout is not stored, so getInquiryTimeout returns 0 whatever was set.
	 */
	public void setInquiryTimeout(int timeout) {
	}

	public int getInquiryTimeout() {
		return 0;
	}

	/**
	 * The profile argument, such as SPP, is ignored and the result is false.
	 */
	public boolean isConnectable(int profile) {
		return false;
	}

	public synchronized void turnOff() {
	}

	/**
	 * The flag is discarded; isDetachmentMode returns false afterwards.
	 */
	public synchronized void setDetachmentMode(boolean detachment) {
	}

	public synchronized boolean isDetachmentMode() {
		return false;
	}

}
