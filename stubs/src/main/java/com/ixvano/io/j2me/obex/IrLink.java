/*
 * Stand-in for the handset's infrared port, which is not here: it tells whether an OBEX exchange
 * holds the port.
 */
package com.ixvano.io.j2me.obex;

public final class IrLink {
    static boolean busy;

    private IrLink() {
    }

    public static boolean isBusy() {
        return busy;
    }
}
