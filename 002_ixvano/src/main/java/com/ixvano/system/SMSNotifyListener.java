/*
 * Listener interface whose single method, notified, takes no arguments and returns nothing.
 */
package com.ixvano.system;

import com.ixvano.util.EventListener;

public interface SMSNotifyListener extends EventListener {
    public void notified();
}
