/*
 * Checked exception extending Exception, with a no-argument constructor and a message constructor.
 */
package com.ixvano.system;

public class SMSException extends Exception {
    public SMSException() {
    }

    public SMSException(String message) {
    }
}
