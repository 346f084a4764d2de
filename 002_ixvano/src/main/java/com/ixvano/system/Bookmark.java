/*
 * Static addEntry takes a title and a URL and returns an int.
 */
package com.ixvano.system;

public final class Bookmark {
    public static int addEntry(String title, String URL) throws InterruptedOperationException {
        return 0;
    }
}
