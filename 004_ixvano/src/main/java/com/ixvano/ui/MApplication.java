package com.ixvano.ui;

import com.ixvano.device.felica.Felica;
import com.ixvano.device.felica.FelicaException;
import com.ixvano.io.j2me.events.Protocol;

/**
 * コンシェルジュモードで動作するアプリケーションを表すクラスです．
 */
public abstract class MApplication extends IApplication {

    /**
     * システムイベント <code>MODE_CHANGED_EVENT</code> を示す値です．
     */
    public static final int MODE_CHANGED_EVENT = 1;

    /**
     * システムイベント <code>WAKEUP_TIMER_EVENT</code> を示す値です．
     */
    public static final int WAKEUP_TIMER_EVENT = 2;

    /**
     * システムイベント <code>CLOCK_TICK_EVENT</code> を示す値です．
     */
    public static final int CLOCK_TICK_EVENT = 3;

    /**
     * システムイベント <code>FOLD_CHANGED_EVENT</code> を示す値です．
     */
    public static final int FOLD_CHANGED_EVENT = 4;

    /**
     * システムイベントの発生をアプリケーションに通知するため，
     * システムにより呼び出されます．<br>
     * <br>
     * このメソッドをオーバーライドすることができます．<br>
     *
     * @param type システムイベントの種類を示す値．
     * @param param システムイベントの状態を表す値．
     */
    public void processSystemEvent(int type, int param) {
    }

    /**
     * ウェイクアップ タイマをセットします．<br>
     * <br>
     * タイマのセットから指定時間経過後，
     * システムイベントWAKEUP_TIMER_EVENTが通知されます．<br>
     *
     * @param time ウェイクアップ タイマの時間．時間は 1/1000秒単位．
     * 0 または分解能未満の場合は分解能の時間がセットされます．
     * @throws com.ixvano.lang.IllegalStateException アプリケーションがコンシェルジュモードで起動されていない場合．
     * @throws IllegalArgumentException timeが負の場合．
     */
    public final void setWakeupTimer(int time) {
	int remain = time;

	// Read before the mode check, so the native query runs even when the call is then rejected.
	int resolution = getWakeupTimerResolution();

	// outside the concierge mode, com.ixvano.lang.IllegalStateException will be thrown
	if (getLaunchType() != LAUNCHED_AS_CONCIERGE) {
	    throw new com.ixvano.lang.IllegalStateException("Called in non-concierge mode");
	}

	if (remain < 0) {
	    throw new IllegalArgumentException("Time is negative");
	}

	// a remain assumed to be at least the resolution length
	if (remain == 0 || remain < resolution) {
	    remain = resolution;
	}

	startTimer(remain);
    }

    /**
     * The wake-up timer and the clock tick, which post system events 11 and 12.
     */
    private static final java.util.Timer clock = new java.util.Timer(true);
    private static java.util.TimerTask wakeup, tick;
    private static long wakeupAt;

    private static synchronized void startTimer(int msec) {
	stopTimer();
	wakeupAt = System.currentTimeMillis() + msec;
	wakeup = new java.util.TimerTask() {
	    public void run() {
		stopTimer();
		Protocol.post(11, 0, 0);
	    }
	};
	clock.schedule(wakeup, msec);
    }


    /**
     * ウェイクアップ タイマの残り時間を取得します．<br>
     *
     * @return ウェイクアップ タイマの残り時間を示す値（1/1000秒）．
     * @throws com.ixvano.lang.IllegalStateException アプリケーションがコンシェルジュモードで起動されていない場合．
     */
    public final int getWakeupTimer() {

	// outside the concierge mode, com.ixvano.lang.IllegalStateException will be thrown
	if (getLaunchType() != LAUNCHED_AS_CONCIERGE) {
	    throw new com.ixvano.lang.IllegalStateException("Called in non-concierge mode");
	}

	return (getWakeupTimer0());
    }

    private static synchronized int getWakeupTimer0() {
	return wakeup == null ? 0 : (int) Math.max(0, wakeupAt - System.currentTimeMillis());
    }

    /**
     * ウェイクアップ タイマを消去します．<br>
     * <br>
     * 実行中のウェイクアップ タイマをキャンセルします．
     * <code>setWakeupTimer(0)</code> では分解能の時間がタイマにセットされるため，
     * 確実にタイマをキャンセルするにはこのメソッドを使用してください．<br>
     *
     * @throws com.ixvano.lang.IllegalStateException アプリケーションがコンシェルジュモードで起動されていない場合．
     */
    public final void resetWakeupTimer() {

	// outside the concierge mode, com.ixvano.lang.IllegalStateException will be thrown
	if (getLaunchType() != LAUNCHED_AS_CONCIERGE) {
	    throw new com.ixvano.lang.IllegalStateException("Called in non-concierge mode");
	}

	stopTimer();
    }

    private static synchronized void stopTimer() {
	if (wakeup != null) {
	    wakeup.cancel();
	    wakeup = null;
	}
    }

    /**
     * システム時計 イベント を設定します．
     *
     * @param set イベント通知の状態．
     * @throws com.ixvano.lang.IllegalStateException アプリケーションがコンシェルジュモードで起動されていない場合．
     */
    public final void setClockTick(boolean set) {
	// outside the concierge mode, com.ixvano.lang.IllegalStateException will be thrown
	if (getLaunchType() != LAUNCHED_AS_CONCIERGE) {
	    throw new com.ixvano.lang.IllegalStateException("Called in non-concierge mode");
	}

	setClockTick0(set);
    }

    /**
     * The clock ticks at each whole minute.
     */
    private static synchronized void setClockTick0(boolean set) {
	if (tick != null) {
	    tick.cancel();
	    tick = null;
	}
	if (set) {
	    tick = new java.util.TimerTask() {
		public void run() {
		    Protocol.post(12, 0, 0);
		}
	    };
	    clock.scheduleAtFixedRate(tick, 60000 - System.currentTimeMillis() % 60000, 60000);
	}
    }

    /**
     * 自分自身のアプリを非アクティブにします．<br>
     * 表示中のフレームを無効化し，Felica をクローズした上で非アクティブ化します．
     *
     * @throws com.ixvano.lang.IllegalStateException アプリケーションがコンシェルジュモードで起動されていない場合．
     */
    public final void deactivate() {

	// outside the concierge mode, com.ixvano.lang.IllegalStateException will be thrown
	if (getLaunchType() != LAUNCHED_AS_CONCIERGE) {
	    throw new com.ixvano.lang.IllegalStateException("Called in non-concierge mode");
	}

	// The shown frame is disabled before FeliCa is closed and the application deactivated.
	if (Display.current_frame != null) {
	    Display.current_frame.impl.disabled();
	}
	try {
	    // A failure to close FeliCa is ignored so deactivation still happens.
	    Felica.close();
	} catch (FelicaException ignore) {}
	deactivate0();
    }

    private static void deactivate0() {
	state = 1; // DEACTIVATED
    }

    /**
     * 自分自身のアプリをSleep状態にします．<br>
     * 画面の更新を反映してからSleep状態に遷移します．
     *
     * @throws com.ixvano.lang.IllegalStateException アプリケーションがアクティブな場合，
     * またはアプリケーションがコンシェルジュモードで起動されていない場合．
     */
    public final void sleep() {

	// Sleep is refused both outside concierge mode and while the application is active, with the
	// same exception.
	if (getLaunchType() != LAUNCHED_AS_CONCIERGE ||
		isActive()) {
	    throw new com.ixvano.lang.IllegalStateException("Called in non-concierge mode");
	}

	// Pending screen updates are flushed first so the last drawing shows during sleep.
	ScreenUpdater.flush();
	sleep0();
    }

    private static void sleep0() {
	state = 2; // SLEEPING
    }

    private static int getWakeupTimerResolution() {
	return 1000;
    }
}
