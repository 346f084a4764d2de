package com.ixvano.system;

/**
 * Thrown when the handset's store refuses an entry; the status tells why.
 */
public class StoreException extends Exception {
    private int status;

    public StoreException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
