package com.ixvano.util;

/**
 * Receives the expiry of a Timer.
 */
public interface TimerListener {
	public void timerExpired(Timer source);
}
