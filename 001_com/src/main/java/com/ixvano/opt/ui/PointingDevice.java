package com.ixvano.opt.ui;

/**
 * This is a management class for analog pointing device.
 */
public class PointingDevice {

	/**
	 * This is the constructor class identifier.
	 *
	 */
	protected PointingDevice() {
	}

	/**
	 * Detects if the pointing device is enabled.
	 *
	 * @return		Specifies true if the pointing device is enabled;
	 *							Specifies false otherwise.
	 */
	public static boolean isEnabled() {
		// All methods delegate to PointingDeviceImpl; this class holds no state.
		return PointingDeviceImpl.isEnabled();
	}

	/**
	 * Enables or disables the pointing device.
	 *
	 * @param sw			True to enable the pointing device, false to disable it.
	 */

	public static void setEnabled(boolean sw) {
		// Enabling takes effect only while the native state is ACTIVATED; otherwise the device
		// stays disabled.
		PointingDeviceImpl.setEnabled(sw);
	}

	/**
	 * This obtains the X-coordinate of the pointing device.
		 *
		 * @return			Returns the current X-coordinate, or -1 if the pointing device is not enabled.
	 */
	public static int getX() {
		// Returns -1 based on the enabled flag, without querying the native state.
		return PointingDeviceImpl.getX();
	}

	/**
	 * This obtains the current y-coordinate of the pointing device.
	 * <p>
	 * This works in a similar fashion to the getX() method.
	 *
		 * @return			Returns the current Y-coordinate, or -1 if the pointing device is not enabled.
	 */
	public static int getY() {
		return PointingDeviceImpl.getY();
	}

	/**
	 * This sets the display state of the pointing device.
	 *
	 * @param visible		Specifies the display state. True to display it, false to not display it.
	 */
	public static void setVisible(boolean visible) {
		// Only stores a flag, which ApdCanvas reads on its next timer tick.
		PointingDeviceImpl.setVisible(visible);
	}

	/**
	 * This detects if an analog pointing device is available.
	 *
	 * @return		Always true.
	 */
	public static boolean isAvailable() {
		// True regardless of native state; use isEnabled to learn whether the device works.
		return true;
	}

	/**
	 * This sets the position of the pointing device.
	 *
	 * @param x			Specifies the new X-coordinate of the pointing device.
	 * @param y			Specifies the new Y-coordinate of the pointing device.
	 */
	public static void setPosition(int x, int y) {
		// Passed straight to native code with no enabled check.
		PointingDeviceImpl.setPosition(x, y);
	}

};
