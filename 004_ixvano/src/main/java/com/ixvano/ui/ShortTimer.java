/*
 * Wraps one slot of a shared TimerSchedule as a canvas timer. The constructor allocates the slot
 * and registers the object in the static timers table under the slot number. start and stop drive
 * the slot, and dispose frees it and unregisters the timer from the table and the canvas. On
 * expiry, fireTimerEvent looks the object up by slot number and delivers a timer event carrying
 * the caller's id. id is the caller's identifier; real_id is the schedule's.
 */
package com.ixvano.ui;

import com.ixvano.dojaemu.sys.TimerSchedule;
import com.ixvano.util.TimeKeeper;

import java.util.Hashtable;

public final class ShortTimer implements TimeKeeper {
	Canvas canvas;
	private int id;
	private int real_id;
	private int time;
	private boolean repeat;
	private boolean disposed = false;

	static Hashtable timers = new Hashtable();

	protected ShortTimer()	{
	}

	ShortTimer(Canvas canvas, int id, int time, boolean repeat) {
		this.canvas = canvas;
		this.id = id;
		this.time = time;
		this.repeat = repeat;
		// A slot number of -1 means the schedule has none left, so construction fails with
		// NO_RESOURCES before registration.
		this.real_id = createTimer();
		if (real_id == -1) {
			throw new UIException(UIException.NO_RESOURCES);
		}
		timers.put(new Integer(real_id), this);
	}
  
	/**
	 * Canvasに対応づけられたタイマオブジェクトを得る。
	 *
	 * @param canvas タイマオブジェクトを得る{@link Canvas}オブジェクト
	 * @param id タイマオブジェクトの識別子
	 * @param time タイマ間隔（ミリ秒）
	 * @param repeat true ならば繰り返しタイマを生成する。
	 * @throws NullPointerException canvas に null が指定された場合。
	 */
	public static ShortTimer getShortTimer(Canvas canvas, int id, int time, boolean repeat) {
		return ((CanvasImpl)canvas.impl).getShortTimer(id, time, repeat);
	}
  
	/**
	 * このショートタイマを起動する。
	 *
	 * @throws UIException すでにタイマが起動済み、もしくは既にタイマが破棄されている場合。
	 */
	public void start() {
		if (disposed) {
			throw new UIException (UIException.ILLEGAL_STATE, "Short timer already disposed");
		}
		// A schedule status of 2 counts as already running. The start itself happens only when the
		// canvas is the current frame or its parent; otherwise the call returns without starting.
		if (getTimerStatus(real_id) == 2) {
			throw new UIException (UIException.ILLEGAL_STATE, "Short timer already started");
		}
		if (Display.current_frame != null) {
			if  (canvas == Display.current_frame || canvas == Display.current_frame.parent) {
				startTimer(real_id, time, repeat);
			}
		}
	}

	/**
	 * このショートタイマを停止する。
	 *
	 * @throws UIException 既にタイマが破棄されている場合。
	 */
	public void stop() {
	  	if (disposed) {
			throw new UIException (UIException.ILLEGAL_STATE, "Short timer already disposed");
		}
		stopTimer(real_id);
	}

	/**
	 * このTimerオブジェクトを破棄しシステムリソースを解放する。
	 * この後、このTimerオブジェクトに対するtimer fired イベントは発行されない。
	 *
	 * 本メソッドの呼び出し後、このTimerオブジェクトへの参照は無効となる。
	 */
	public void dispose() {
		// Repeated calls return early, so slot release and table removal happen once. Later calls
		// to start, stop or the getters throw ILLEGAL_STATE.
		if (disposed) {
			return;
		}
		disposeTimer(real_id);
		timers.remove(new Integer(real_id));
		((CanvasImpl)canvas.impl).removeTimer(id);
		canvas = null;
		disposed = true;
	}
  
	/**
	 * タイマの分解能（ミリ秒）を取得する。
	 *
	 * @return タイマの分解能
	 * @throws UIException すでにタイマが破棄されている場合。
	 */
	public int getResolution() {
	  	if (disposed) {
			throw new UIException (UIException.ILLEGAL_STATE, "Short timer already disposed");
		}
		return getResolution0();
	}

	/**
	 * タイマの最小時間間隔（ミリ秒）を取得する。
	 *
	 * @return タイマの最小時間間隔
	 * @throws UIException すでにタイマが破棄されている場合。
	 */
	public int getMinTimeInterval() {
	  	if (disposed) {
			throw new UIException (UIException.ILLEGAL_STATE, "Timer already disposed");
		}
		return getMinTimeInterval0();
	}

	static void fireTimerEvent(int real_id) {
		ShortTimer timer = (ShortTimer)timers.get(new Integer(real_id));
		if (timer == null) {
			return;
		}
		Canvas canvas = timer.canvas;
		// Events are dropped for unknown slots, for canvases that are not exactly the current
		// frame, and while the OBEX resource is in use.
		if (canvas != Display.current_frame) {
			return;
		}
		if (IApplication.getObexUseResource()) {
			return;
		}
		// 7: タイマイベント
		canvas.processEvent(Display.TIMER_EXPIRED_EVENT, timer.id);
	}

	/**
	 * Expiries reach fireTimerEvent as timer events with arg 1.
	 */
	private static final TimerSchedule schedule = new TimerSchedule(1);

	private static int createTimer() {
		return schedule.create();
	}
	private static void startTimer(int id, int time, boolean repeat) {
		schedule.start(id, time, repeat);
	}
	private static void stopTimer(int id) {
		schedule.stop(id);
	}
	private static void disposeTimer(int id) {
		schedule.dispose(id);
	}
	/**
	 * Resolution and minimum interval both report TimerSchedule.RESOLUTION.
	 */
	private static int getResolution0() {
		return TimerSchedule.RESOLUTION;
	}
	private static int getMinTimeInterval0() {
		return TimerSchedule.RESOLUTION;
	}
	private static int getTimerStatus(int real_id) {
		return schedule.getStatus(real_id);
	}
}
