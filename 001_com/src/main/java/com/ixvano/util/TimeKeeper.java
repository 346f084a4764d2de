package com.ixvano.util;

/**
 * Timing contract; the only implementation here, Timer, throws on every method.
 */
public interface TimeKeeper {
	public void start();
	public int getResolution();
	public void stop();
	public void dispose();
}
