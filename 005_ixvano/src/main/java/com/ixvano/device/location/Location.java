/*
 * A geographic position whose constructors discard their arguments and whose accessors return
 * fixed values. Getters yield null or zero, setters store nothing, and transform, distance,
 * azimuth and the URL builders yield null or 0.
 */
package com.ixvano.device.location;

public class Location {
	
	public static final int PREFIX_DIRECTION = 0;
	
	public static final int PREFIX_SIGN = 1;
	
	/**
	 * Integer.MIN_VALUE, so this sentinel cannot collide with an ordinary altitude reading.
	 */
	public static final int ALTITUDE_UNKNOWN = Integer.MIN_VALUE;
	
	public static final int ACCURACY_COARSE = Integer.MAX_VALUE;
	
	public static final int ACCURACY_NORMAL = 299;
	
	public static final int ACCURACY_FINE = 49;
	
	/**
	 * getAccuracy returns 0, which matches none of these four constants.
	 */
	public static final int ACCURACY_UNKNOWN = -1;
    
	
	public Location(Degree latitude, Degree longitude) {
		// Both Degree arguments are dropped; the six-argument constructor receives nulls and
		// zeros, and it also keeps nothing.
		this((Degree)null, (Degree)null, 0, 0, 0, 0);
	}

	
	public Location(String locationString) {
		// Chains to the three-argument form taking a location string.
		this(null, 0, 0);
	}

	
	public Location(Degree latitude, Degree longitude, int altitude, int datum, long timestamp, int accuracy) {
		super();
	}

	
	public Location(String latitude, String longitude, int altitude, int datum, long timestamp, int accuracy) {
		super();
	}

	
	public Location(String locationString, int datum, long timestamp) {
		super();
	}

	
	public long getTimestamp() {
		return 0;
	}

	
	public int getDatum() {
		return 0;
	}

	
	/**
	 * Returns null for any datum, so callers get no transformed copy.
	 */
	public Location transform(int datum) {
		return null;
	}

	
	public Degree getLatitude() {
		return null;
	}

	
	/**
	 * The latitude is not kept; getLatitude still returns null after this call.
	 */
	public void setLatitude(Degree latitude) {
	}

	
	public String getLatitudeString(int prefixType, int format) {
		return null;
	}

	
	public Degree getLongitude() {
		return null;
	}

	
	public void setLongitude(Degree longitude) {
	}

	
	public String getLongitudeString(int prefixType, int format) {
		return null;
	}

	
	public int getAltitude() {
		return 0;
	}

	
	public void setAltitude(int altitude) {
	}

	
	public int getAccuracy() {
		return 0;
	}

	
	/**
	 * Returns 0 for any location, including null, since the argument is never read.
	 */
	public double calculateDistance(Location location) {
		return 0;
	}

	
	public Degree calculateAzimuth(Location location) {
		return null;
	}

	
	public String getPointOfInterestURL() {
		return null;
	}

	
	public String getJointRFIURL() {
		return null;
	}

}
