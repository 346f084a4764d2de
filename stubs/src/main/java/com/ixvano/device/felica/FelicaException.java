/*
 * Stand-in for the exception of the handset's FeliCa chip, which is not here.
 */
package com.ixvano.device.felica;

public class FelicaException extends Exception {
    public FelicaException() {
    }
}
