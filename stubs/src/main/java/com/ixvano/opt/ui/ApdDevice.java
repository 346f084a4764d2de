/*
 * Stand-in for the handset's analog pointing device (APD), which is not here: it keeps the
 * pointer's position, whether APD mode is on, and whether the APD key holds it in moving mode.
 */
package com.ixvano.opt.ui;

public final class ApdDevice {
    static volatile boolean mode;
    static volatile boolean moving;
    static volatile int x, y;

    private ApdDevice() {
    }

    /**
     * The APD key turns moving mode on (1) while it is held and off (0) when it is released.
     */
    public static void xyInit(int keyFlag) {
        moving = keyFlag == 1;
    }
}
