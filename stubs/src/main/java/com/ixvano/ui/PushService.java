/*
 * Stand-in for the network's application push, which is not here: it keeps the listener the
 * application sets, and the time and text of the last push received, of which there is none.
 */
package com.ixvano.ui;

final class PushService {
    static ParameterPushListener listener;
    /** When the last push arrived, in milliseconds; 0 when none has. */
    static long time = 0;
    /** The text of the last push; null when none has arrived. */
    static String parameter = null;

    private PushService() {
    }
}
