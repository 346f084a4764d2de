package com.ixvano.util;

import com.ixvano.dojaemu.sys.TimerTable;
import com.ixvano.ui.UIException;

/**
 * Timer クラスは視覚的動作を持たないタイマーを表すクラスです。
 */
public final class Timer implements TimeKeeper
{
    /**
     * タイマーが破棄済みかどうか。
     */
    protected boolean disposed = false;
    /**
     * 管理テーブルの識別子
     */
    private int id = -1;
    private TimerListener listener;
    /**
     * 周期の設定
     */
    private int interval;
    /**
     * 繰り返しの設定
     */
    private boolean repeat;

    /**
    * Timer オブジェクトのタイマー分解能を取得します.
    *
    * @return Timerオブジェクトの時間分解能(MSec)
    * @exception UIException Timerが解放済の場合、この例外をスローする。
    */
    public int getResolution()
    {
        if (disposed)
            throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");

        return getResolution0();
    }

    /**
     * このタイマーを開始します。
     *
     * @exception com.ixvano.ui.UIException タイマーが解放済または稼動中の場合、
     * またはタイマーの作成に失敗した場合、この例外をスローする。
     */
    public void start()
    {
        if (disposed)
            throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");

        // The id is -1 until start succeeds and again after stop or dispose. A status of 0 lets
        // the timer be started again.
        if ((id != -1) && (getTimerStatus(id) != 0))
            throw new UIException(UIException.ILLEGAL_STATE, "Timer already started");
        
        // A timer that ran out is released before the next one is made.
        if (id != -1) {
            disposeTimer(id);
            TimerTable.registerTimer(id, null, null);
        }
        // Interval and repeat are read only here, so setTime and setRepeat take effect at the next
        // start.
        int ret = createTimer(interval, repeat);
        if (ret != -1) {
            id = ret;
            TimerTable.registerTimer(ret, this, listener);
        }
        else {
            throw new UIException(UIException.NO_RESOURCES);
        }
    }

    /**
     * タイマーを停止します。
     */
    public void stop()
    {
        if (disposed)
            throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");

        if (id != -1) {
            stopTimer(id);
            disposeTimer(id);
            TimerTable.registerTimer(id, null, null);
            // Resetting id makes later calls skip the status check, and stopping an unstarted
            // timer does nothing.
            id = -1;
        }
    }

    /**
     * dispose()メソッドは、Timerオブジェクトに関連付けされているリソースを開放します。
     * 既に解放済の場合は何もしません。
     */
    public void dispose()
    {
        if (disposed)
            return;

        // The native dispose and the table entry use the current id, which is -1 if the timer was
        // never started or has been stopped.
        disposeTimer(id);
        // TimerTableからインスタンスを除去
        TimerTable.registerTimer(id, null, null);
        // Once this is set, every method except dispose throws UIException.
        disposed = true;
        id = -1;
    }

    /**
     * このタイマーの繰り返しモードを設定します。
     *
     * @param flag 動作を繰り返す場合 true、そうでない場合 false
     * @exception UIException このTimerオブジェクトが解放済または稼動中ならこの例外をスローする。
     */
    public void setRepeat(boolean flag)
    {
        if (disposed)
            throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");

        if ((id != -1) && (getTimerStatus(id) != 0))
            throw new UIException(UIException.ILLEGAL_STATE, "Timer already started");

        repeat = flag;
    }

    /**
     * タイマーイベントの発信頻度を設定します。
     *
     * @param time タイマーイベントの発生間隔（MSec）
     * @exception UIException このTimerオブジェクトが解放済または稼動中ならこの例外をスローする。
     * @exception IllegalArgumentException timeが負の場合
     */
    public void setTime(int time)
    {
        if (disposed)
            throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");

        if ((id != -1) && (getTimerStatus(id) != 0))
            throw new UIException(UIException.ILLEGAL_STATE, "Timer already started");
        // The state checks run first, so a running timer reports UIException even for a negative
        // time. Zero is accepted.
        if (time < 0)
            throw new IllegalArgumentException("Time is negative");

        interval = time;
    }

    /**
     * このTimerオブジェクトに関連づけるリスナーを指定します。
     *
     * @param listener このタイマーのリスナーオブジェクト
     * @exception UIException このTimerオブジェクトが解放済ならこの例外をスローする。
     */
    public void setListener(TimerListener listener)
    {
        if (disposed)
            throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");

        this.listener = listener;
        // 開始済みのタイマーにもリスナーを反映する
        if (id != -1) {
            TimerTable.registerTimer(id, this, listener);
        }
    }

    /**
     * Timer オブジェクトのタイマー分解能を取得します.
     * Native関数版。
     *
     * @return Timerオブジェクトの時間分解能(MSec)
     */
    private static native int getResolution0();

    /**
     * タイマーを作成する。
     *
     * @param interval タイマーの間隔
     * @param repeat 繰り返しの決定
     *
     * @return タイマーの識別子、失敗時は -1
     */
    private static native int createTimer(int interval, boolean repeat);

    /**
     * タイマーを停止する。
     *
     * @param id タイマーを識別する識別子
     */
    private static native void stopTimer(int id);

    /**
     * タイマーを破棄する。
     *
     * @param id タイマーを識別する識別子
     */
    private static native void disposeTimer(int id);

    /**
     * タイマーのステータスを取得する。
     *
     * @param id タイマーを識別する識別子
     *
     * @return タイマーのステータス
     */
    private static native int getTimerStatus(int id);
}
