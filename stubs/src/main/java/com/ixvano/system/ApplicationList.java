/*
 * Stand-in for the handset's list of installed applications and its picker, which are not here:
 * no other application is installed in this runtime, so the picker has nothing to offer and the
 * user picks none.
 */
package com.ixvano.system;

final class ApplicationList {
    private ApplicationList() {
    }

    /** The id of the application picked, or -1 for none. */
    static int pick() {
        return -1;
    }
}
