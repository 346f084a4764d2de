/*
 * A remote device handle with a private constructor that ignores its byte array. Its queries
 * return null or false, connect and accept return null connections, and the remaining methods do
 * nothing.
 */
package com.ixvano.device;

import com.ixvano.io.BTConnection;
import com.ixvano.system.InterruptedOperationException;

public class RemoteDevice {



	public static final int SNIFF_MODE = 1;

	private RemoteDevice(byte[] data) {
		super();
	}

	public String getAddress() {
		return null;
	}

	public String getDeviceName() {
		return null;
	}

	public String getDeviceClass() {
		return null;
	}

	public boolean isAvailable(int profile) {
		return false;
	}

	public BTConnection connect(int profile)
		throws InterruptedOperationException {
		return null;
	}

	public BTConnection accept(int profile)
		throws InterruptedOperationException {
		return null;
	}

	public void interruptAcceptance() {
	}

	public void dispose() {
	}

	/**
	 * The mode, such as SNIFF_MODE, is ignored.
	 */
	public synchronized void changePowerMode(int mode) {
	}

}
