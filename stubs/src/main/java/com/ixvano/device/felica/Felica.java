/*
 * Stand-in for the handset's FeliCa chip, which is not here: nothing opens it, so close() has
 * nothing to close. Written from its caller, MApplication.deactivate.
 */
package com.ixvano.device.felica;

public final class Felica {
    private Felica() {
    }

    public static void close() throws FelicaException {
    }
}
