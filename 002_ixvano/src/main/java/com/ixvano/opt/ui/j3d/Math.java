/*
 * Static int sqrt, sin, cos and atan2. Inside this package, the name Math refers to this class,
 * not java.lang.Math.
 */
package com.ixvano.opt.ui.j3d;

public final class Math {
    public static int sqrt(int x) {
        return 0;
    }

    public static int sin(int angle) {
        return 0;
    }

    public static int cos(int angle) {
        return 0;
    }

    public static int atan2(int y, int x) {
        return 0;
    }
}
