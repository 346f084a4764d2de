/*
 * Keeps a canvas's short timers and repaints it. Timers are held by ID in a per-canvas table, and
 * a second request for an ID still present throws BUSY_RESOURCE until removeTimer frees it. paint
 * redraws through the canvas's graphics clipped to the requested area, and hidden stops this
 * canvas's timers.
 */
package com.ixvano.ui;

import java.util.Enumeration;
import java.util.Hashtable;

class CanvasImpl extends FrameImpl {

    /**
     * 短期タイマ ShortTimer のインスタンスを取得します．
     */
    ShortTimer getShortTimer(int timerID, int interval, boolean circle) {
        if (interval < 0) throw new IllegalArgumentException("Time is negative");

        Integer id = new Integer(timerID);

        ShortTimer st = (ShortTimer)timers.get(id);

        if (st == null) {
            st = new ShortTimer((Canvas)frame,
                                timerID, interval, circle);

            timers.put(id, st);

            return st;
        } else {
            throw new UIException(UIException.BUSY_RESOURCE,
                        new StringBuffer().append("Short timer #").append(timerID).append(" already used").toString());
        }
    }

    /**
     * 短期タイマ ShortTimer のインスタンスを削除します．
     */
    void removeTimer(int timerID) {
        timers.remove(new Integer(timerID));
    }

    /**
     * 指定された領域を再描画します．
     * @param x 再表示の必要があるグラフィクス領域の左上の X 座標
     * @param y 再表示の必要があるグラフィクス領域の左上の Y 座標
     * @param width 再表示の必要があるグラフィクス領域の幅
     * @param height 再表示の必要があるグラフィクス領域の高さ
     */
    void paint(int x, int y, int width, int height) {
        Graphics g = graphics;

        // A disposed graphics object is replaced by a new one for the frame and kept for later
        // paints; otherwise its state is reset before clipping.
        if (g.disposed()) {
            g = this.graphics = Graphics.create(frame);
        } else {
            g.reset();
        }
        g.setClip(x, y, width, height);
        frame.paint(g);
        if (g != graphics) {
            try {
                g.dispose();
            } catch (Exception e) {}
        }
    }

    void hidden() {
        ShortTimer st;
        // Scans the static ShortTimer.timers rather than this object's table, stopping only timers
        // whose canvas is this frame; they stay registered.
        Enumeration timerList = ShortTimer.timers.elements();
        while (timerList.hasMoreElements()) {
            st = (ShortTimer)timerList.nextElement();
            if (frame == st.canvas) {
                st.stop();
            }
        }
    }

    CanvasImpl(Frame c) { 
        super(c); 
    }

    /**
     * 短期タイマのテーブル
     */
    Hashtable timers = new Hashtable();
}
