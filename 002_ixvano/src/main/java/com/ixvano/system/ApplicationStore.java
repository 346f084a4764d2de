/*
 * Entry chosen through the static selectEntry, which may throw InterruptedOperationException;
 * getId returns its id.
 */
package com.ixvano.system;

public final class ApplicationStore {
    private int id;

    public static ApplicationStore selectEntry() throws InterruptedOperationException {
        return null;
    }

    public int getId() {
        return id;
    }
}
