/*
 * Checked exception, since it extends Exception, declared by the capture and store methods.
 */
package com.ixvano.system;

public class InterruptedOperationException extends Exception {
    public InterruptedOperationException() {
    }

    public InterruptedOperationException(String message) {
    }
}
