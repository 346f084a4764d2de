package com.ixvano.device.location;

/**
 * An angle: a latitude, a longitude or an azimuth.
 */
public class Degree {
}
