/*
 * Queues repaint requests in a ring of 32 slots and paints them on a low-priority background
 * thread, with passes spaced about 50 ms apart. notify adds a request and blocks while the ring is
 * full. run takes a snapshot of the queued range, paints it under paintlock while the queue mutex
 * is free, then frees the slots and wakes blocked callers. flush paints everything queued on the
 * caller's thread and counts itself in flushes, so a concurrent pass does not free those slots
 * twice.
 */
package com.ixvano.ui;

class ScreenUpdater implements Runnable {
	private static ScreenUpdater instance = new ScreenUpdater();

	static ScreenUpdater getInstance() {
		return instance;
	}

	private final static int BUFSIZE = 32;

	private final Mutex mutex = new Mutex();
	private final Mutex paintlock = new Mutex();
	private final Condition fulllock = new Condition(mutex);
	private final Condition emptylock = new Condition(mutex);

	private Object[] buffer;
	/**
	 * Per-slot x, y, width and height, read only when the slot holds a Canvas.
	 */
	private int[][] region;
	private int start = 0;
	private int end = 0;
	/**
	 * start is the oldest slot and end the next free one; count covers every slot in use,
	 * including slots that deduplication has nulled.
	 */
	private int count = 0;
	/**
	 * Counts the flushes, so a pass of run() can tell that one took its slots while it painted.
	 */
	private int flushes = 0;
	private Thread thread;
	private boolean shutdown = false;

	static void start() {
		instance._start();
	}

	static void notify(Object target) {
		instance._notify(target);
	}

	static void notify(Object target, int x, int y, int width, int height) {
		instance._notify(target, x, y, width, height);
	}

	static void flush() {
		instance._flush();
	}

	static void lock() {
		instance._lock();
	}

	static void unlock() {
		instance._unlock();
	}

	ScreenUpdater() {
		buffer = new Object[BUFSIZE];
		region = new int[BUFSIZE][4];
		// The thread is only created here; _start must run before queued requests get painted.
		Thread thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY + 2);
		this.thread = thread;
	}

	void _start() {
		thread.start();
	}

	void _stop() {
		System.out.println("ScreenUpdater._stop()");
		shutdown = true;
		emptylock.monitorNotify();
	}

	void _flush() {
		try {
			mutex.lock();
			paintlock.lock();

			// The loop decrements count as it frees each slot, so its length is taken from a
			// snapshot.
			int start0 = start;
			int count0 = count;
			for (int i=0; i<count0; ++i) {
				int idx = (start0 + i) % BUFSIZE;
				Object target = buffer[idx]; 
				if (target instanceof Frame) {
					if (target instanceof Canvas) {
						int[] r = region[idx];
						CanvasImpl c = (CanvasImpl) ((Canvas)target).impl;
						c.paint(r[0], r[1], r[2], r[3]);
					} else {
						((Frame)target).impl.paint();
					}
				} else if (target instanceof Component) {
					Component component = (Component)target;
					component.paint();
				}
				buffer[idx] = null;
				start = (start + 1) % BUFSIZE;
				--count;
			}
			++flushes;

		} catch (InterruptedException ex) {
		} finally {
			paintlock.unlock();
			mutex.unlock();
		}
	}

	void _lock() {
		try {
			paintlock.lock();
		} catch (InterruptedException ex) {
		}
	}

	void _unlock() {
		paintlock.unlock();
	}

	void _notify(Object target) {
		_notify(target, 0, 0, 0, 0);
	}

	void _notify(Object target, int x, int y, int width, int height) {
		try {
			mutex.lock();
			// Blocks while all 32 slots are in use, until run frees a range and signals fulllock.
			while (count >= BUFSIZE) {
				fulllock.monitorWait();
			}

			// Remove pending requests on the same component.
			if (!(target instanceof Canvas)) {
				// Canvas requests are all kept because each has its own region. For other targets
				// the older slot is nulled but still counted, and painting skips null slots.
				for (int i=0; i<count; ++i) {
					int idx = (start + i) % BUFSIZE;
					if (buffer[idx] == target)
						buffer[idx] = null;
				}
			}

			// With start 30 and count 4, end is 2 here and becomes 3 after this request.
			buffer[end] = target;
			int[] r = region[end];
			r[0] = x;
			r[1] = y;
			r[2] = width;
			r[3] = height;
			end = (end + 1) % BUFSIZE;
			++count;
			emptylock.monitorNotifyAll();

			mutex.unlock();
		} catch (InterruptedException ex) {
			mutex.unlock();
		}
	}

	public void run() {
		for (;;) {
			try {
				long t0 = System.currentTimeMillis();

				int cur_start, cur_end, cur_flushes;
				mutex.lock();
				// Loops because a wakeup can find nothing queued; shutdown is only checked after a
				// wakeup.
				while (count < 1) {
					emptylock.monitorWait();
					if (shutdown) {
						mutex.unlock();
						return;
					}
				}
				cur_start = start;
				// cur_end is not wrapped: with start 30 and count 5 the loop runs i from 30 to 34,
				// and idx modulo 32 gives slots 30, 31, 0, 1 and 2.
				cur_end = start + count;
				cur_flushes = flushes;
				mutex.unlock();

				// The mutex is not held while painting, so notify can keep appending behind end;
				// paintlock alone keeps painting apart from flush and from holders of lock.
				for (int i=cur_start; i<cur_end; ++i) {
					int idx = (i % BUFSIZE);
					Object target = buffer[idx]; 
					if (target instanceof Frame) {
						if (target instanceof Canvas) {
							int[] r = region[idx];
							CanvasImpl c = (CanvasImpl) ((Canvas)target).impl;
							paintlock.lock();
							try {
								c.paint(r[0], r[1], r[2], r[3]);
							} finally {
								paintlock.unlock();
							}
						} else {
							paintlock.lock();
							try {
								((Frame)target).impl.paint();
							} finally {
								paintlock.unlock();
							}
						}
					} else if (target instanceof Component) {
						Component component = (Component)target;
						paintlock.lock();
						try {
							component.paint();
						} finally {
							paintlock.unlock();
						}
					}
					buffer[idx] = null;
				}

				mutex.lock();
				// A flush meanwhile has painted these slots and taken them from the queue itself.
				if (cur_flushes == flushes) {
					// With cur_start 30 and cur_end 35, start becomes 3 and count drops by 5;
					// requests added meanwhile stay queued.
					start = cur_end % BUFSIZE;
					count -= (cur_end - cur_start);
				}
				if (cur_end > cur_start) {
					fulllock.monitorNotifyAll();
				}
				mutex.unlock();

				// A pass that took 12 ms sleeps 38 ms; a pass of 50 ms or more only yields.
				int wait = 50 - (int)(System.currentTimeMillis() - t0);
				if (wait > 0) {
					Thread.sleep(wait);
				} else {
					Thread.yield();
				}

			} catch (Throwable t) {
				t.printStackTrace();
				// A failure in a pass is printed and ends the current application with -1 if one
				// exists; the loop goes on unless shutdown is set.
				if (IApplication.getCurrentApp() != null) {
					IApplication.exit(-1);
				}

			} finally {
				if (shutdown) {
					return;
				}
			}
		}
	}

}
