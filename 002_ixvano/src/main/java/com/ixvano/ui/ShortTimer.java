/*
 * Timer tied to a Canvas with an id, a time and a repeat flag. The class is final and its
 * constructor protected, so outside code obtains one through getShortTimer and then calls start,
 * stop and dispose.
 */
package com.ixvano.ui;

import com.ixvano.util.TimeKeeper;

public final class ShortTimer implements TimeKeeper {
    private int resolution;

    protected ShortTimer() { }

    public static ShortTimer getShortTimer(Canvas canvas, int id, int time, boolean repeat) {
        return null;
    }

    public int getResolution() {
        return this.resolution;
    }

    public void start() { }

    public void stop() { }

    public void dispose() { }
}
