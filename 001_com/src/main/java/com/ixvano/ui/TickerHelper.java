/*
 * Drives every registered Ticker from one repeating 200 ms timer. The timer starts when the first
 * ticker is added and stops when the last is removed; each expiry calls advance on every ticker.
 */
package com.ixvano.ui;

import com.ixvano.util.Timer;
import com.ixvano.util.TimerListener;

import java.util.Enumeration;
import java.util.Vector;

class TickerHelper implements TimerListener {

	Vector tickers = new Vector();
	Timer timer;

	TickerHelper() {
		Timer timer = new Timer();
		timer.setTime(200);
		timer.setRepeat(true);
		timer.setListener(this);
		this.timer = timer;
	}

	public synchronized void add(Ticker t) {
		if (tickers.size() == 0) {
			timer.start();
		}
		tickers.addElement(t);
	}

	public synchronized void remove(Ticker t) {
		tickers.removeElement(t);
		if (tickers.size() == 0) {
			timer.stop();
		}
	}

	public void timerExpired(Timer timer) {
		for (Enumeration e = tickers.elements(); e.hasMoreElements(); ) {
			Ticker t = (Ticker) e.nextElement();
			t.advance();
		}
	}

}
