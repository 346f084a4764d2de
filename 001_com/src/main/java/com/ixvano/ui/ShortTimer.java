package com.ixvano.ui;

import com.ixvano.util.TimeKeeper;

import java.util.Hashtable;

/**
 * 短周期タイマーを表す。
 * <p>
 * タイマーイベントは特定のCanvasに送り出す。
 * </p>
 */
public final class ShortTimer implements TimeKeeper {

	private int id;			// ID (external) of the timer
	private int real_id;	// ID (internal) of the timer
	private int time;		// Timeout
	private boolean repeat;	// true if periodic
	Canvas canvas;			// Canvas the timer is registered with
	private boolean disposed = false;
	
	protected ShortTimer() {
	}

	ShortTimer(Canvas canvas, int id, int time, boolean repeat) {
		this.canvas = canvas;
		this.id = id;
		this.time = time;
		this.repeat = repeat;

		// real_id is the native handle. -1 means no timer could be created.
		real_id = createTimer();
		if (real_id == -1) {
			throw new UIException(UIException.NO_RESOURCES);
		}

		// Keyed by the native id so fireTimerEvent can map native callbacks back to this object.
		timers.put(new Integer(real_id), this);
	}

	/**
	 * ShortTimerを得る.
	 * <p>
	 * timeは短周期タイマーのタイムアウト時間を設定する。<br>
	 * repeatは短周期タイマーが周期タイマーか否かを設定する。<br>
	 * timeとrepeatはインスタンス作成後に変更できない。
	 * </p>
	 * @param canvas タイムアウト時イベントを取得するCanvas
	 * @param id タイムアウト時のイベントタイプ
	 * @param time タイムアウト時間
	 * @param repeat ShortTimerが周期タイマーならtrue
	 * @return ShortTimer
	 */
	public static ShortTimer getShortTimer(Canvas canvas, int id, int time, boolean repeat) {
		CanvasImpl impl = (CanvasImpl) canvas.impl;
		return impl.getShortTimer(id, time, repeat);
	}

	/**
	 * タイマーを開始する.
	 * <p>既に実行中の場合は例外を投げる。
	 * </p>
	 * @throws UIException 既に破棄されている場合<br>既に実行中の場合
	 */
	public void start() {
		if (disposed) {
			throw new UIException(UIException.ILLEGAL_STATE,
				"Short timer already disposed");
		}

		int status = getTimerStatus(real_id);
		// Status 2 is treated as already running.
		if (status == 2) {
			throw new UIException(UIException.ILLEGAL_STATE,
				"Short timer already started");
		}
		
		// Only a timer of the currently displayed canvas is started.
		if (canvas == Display.current_frame) {
			startTimer(real_id, time, repeat);
		}
	}

	/**
	 * タイマーを停止する.
	 * @throws UIException 既に破棄されている場合
	 */
	public void stop() {
		if (disposed) {
			throw new UIException(UIException.ILLEGAL_STATE,
				"Short timer already disposed");
		}
		stopTimer(real_id);
	}

	/**
	 * タイマーを破棄する.
	 * <p>実行中の場合は、dispose()後にタイマーイベントは発生しない。<br>
	 * 既に破棄されている場合は何もしない<br>
	 * <br>
	 * この呼び出しでタイマーターゲットであるCanvasの登録も解除される。
	 * </p>
	 */
	public void dispose() {
		if (disposed) {
			return;
		}
		
		disposeTimer(real_id);
		// Unregistered before canvas is cleared, so a late native event finds no entry and is
		// dropped.
		timers.remove(new Integer(real_id));
		((CanvasImpl)canvas.impl).removeTimer(id);
		canvas = null;
		disposed = true;
	}

	/**
	 * 短周期タイマーが実装される最小時間量を返す.
	 * @return ミリ秒での解像度情報
	 */
	public int getResolution() {
		if (disposed) {
			throw new UIException(UIException.ILLEGAL_STATE,
				"Short timer already disposed");
		}
		return getResolution0();
	}

	/**
	 * Takes the native id. The event (TIMER_EXPIRED_EVENT) reaches the canvas with the external id, and only
	 * while that canvas is the current frame.
	 */
	static void fireTimerEvent(int id) {
		ShortTimer timer = (ShortTimer) timers.get(new Integer(id));
		// The timer may already have been disposed.
		if (timer != null) {
			Canvas canvas = timer.canvas;
			if (canvas == Display.current_frame) {
				canvas.processEvent(Display.TIMER_EXPIRED_EVENT, timer.id);
			}
		}
	}

	private static native int createTimer();
	private static native void startTimer(int id, int time, boolean repeat);
	private static native void stopTimer(int id);
	private static native void disposeTimer(int id);
	private static native int getResolution0();
	private static native int getTimerStatus(int id);

	static Hashtable timers = new Hashtable();	 // Table of active timers
}
