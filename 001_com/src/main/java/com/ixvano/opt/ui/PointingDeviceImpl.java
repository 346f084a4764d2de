/*
 * Backs PointingDevice with static state. The enabled flag counts only while AppManager reports
 * ACTIVATED, and each check re-reads that state and switches the device off, with ApdDevice.mode
 * false, when it is not. Coordinates are read from and written to ApdDevice fields. setEnabled
 * creates the ApdCanvas that startApd and clearApdCanvas use, so those two need an enable first.
 */
package com.ixvano.opt.ui;

public class PointingDeviceImpl extends PointingDevice {
	protected PointingDeviceImpl() {
		
	}
	static boolean DevicePointerEnabled = false;

	public static boolean isEnabled() {
		state = getState();
		if(state == ACTIVATED)
			return DevicePointerEnabled;
		else {
			DevicePointerEnabled = false;
			setApdMode(DevicePointerEnabled);
			return false;
		}
	}


	public static void setEnabled(boolean sw) {
		state = getState();
		// Enabling makes a new ApdCanvas on each call. Disabling a device that was on first takes
		// its cursor off the screen.
		if(sw == true && state == ACTIVATED) {
			DevicePointerEnabled = true;
			apdcanvas = new ApdCanvas();
		}
		else {
			if(DevicePointerEnabled == true && apdcanvas != null)
				clearApdCanvas();
			DevicePointerEnabled = false;
		}

		setApdMode(DevicePointerEnabled);
	}


	public static int getX() {
		// -1 is returned while disabled, for example after setEnabled(false).
		if(DevicePointerEnabled == true)
			return getX0();
		else
			return -1;
	}


	public static int getY() {
		if(DevicePointerEnabled == true)
			return getY0();
		else
			return -1;
	}


	public static void setVisible(boolean visible) {
		Visible = visible;
	}


	public static void setPosition(int x, int y) {
		setApdPosition0(x, y);
	}

	public static boolean isVisible() {
		return Visible;
	}


	public static void startApd() {
		
		// 64 is the event type that ApdCanvas.processEvent handles to start tracking.
		apdcanvas.processEvent(64, 20);
	}

	public static void clearApdCanvas() {
		
		apdcanvas.clearApdCursor();
	}

	static void setApdMode(boolean sw){
		
		setApdMode0(sw);
	}
	
	private static int getState() {
		return com.ixvano.ui.AppManager.getState();
	}

	private static void setApdMode0(boolean sw) {
		ApdDevice.mode = sw;
	}

	private static int getX0() {
		return ApdDevice.x;
	}

	private static int getY0() {
		return ApdDevice.y;
	}

	private static void setApdPosition0(int x, int y) {
		ApdDevice.x = x;
		ApdDevice.y = y;
	}

	static int state = PointingDeviceImpl.DEACTIVATED;
	static boolean Visible = true;

	/**
	 * Only ACTIVATED is compared against; state stays DEACTIVATED until a check reads it.
	 */
	private static final int ACTIVATED = 0;
	private static final int DEACTIVATED = 1;
	private static final int SLEEPING = 2;

	static ApdCanvas apdcanvas;
};
