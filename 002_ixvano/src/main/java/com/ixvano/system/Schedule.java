/*
 * Static getSupportedTypes returns the constant 0x07. Static addEntry takes a title, a
 * ScheduleDate and an editable flag.
 */
package com.ixvano.system;

import com.ixvano.util.ScheduleDate;

public final class Schedule {
    private int supportedTypes;

    public static int getSupportedTypes() {
        return 0x07;
    }

    public static boolean addEntry(String title, ScheduleDate scheduleDate, boolean editable)
            throws InterruptedOperationException {
        return false;
    }
}
