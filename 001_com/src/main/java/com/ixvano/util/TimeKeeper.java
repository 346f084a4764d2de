package com.ixvano.util;

/**
 * Timing contract of Timer and ShortTimer.
 */
public interface TimeKeeper {
	public void start();
	public int getResolution();
	public void stop();
	public void dispose();
}
