package com.ixvano.ui;

/**
 * Lock that the thread holding it may take again; each lock needs its unlock.
 */
class Mutex {
	private Thread owner;
	private int count;

	Mutex() {
	}

	synchronized void lock() throws InterruptedException {
		Thread t = Thread.currentThread();
		while (owner != null && owner != t) {
			wait();
		}
		owner = t;
		count++;
	}

	synchronized void unlock() {
		if (--count <= 0) {
			count = 0;
			owner = null;
			notifyAll();
		}
	}
}
