/*
 * Static addEntry takes a group name and returns an int.
 */
package com.ixvano.system;

public final class PhoneBookGroup {
    public static int addEntry(String groupName) throws InterruptedOperationException {
        return 0;
    }
}
