/*
 * Holds one Timer, its listener, and whether it repeats.
 */
package com.ixvano.dojaemu.sys;

import com.ixvano.util.Timer;
import com.ixvano.util.TimerListener;

/**
 * TimerTableに登録されたTimerとListener。
 */
class TimerInfo{
	Timer timer;
	TimerListener listener;
	boolean repeat;
}
