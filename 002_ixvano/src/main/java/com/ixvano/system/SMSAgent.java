/*
 * Static send overloads take a destination and text, one adding a confirm flag, and return a
 * boolean. The notify listener and ID are single static slots shared by the whole class and
 * replaced by their setters.
 */
package com.ixvano.system;

public final class SMSAgent {
    private static SMSNotifyListener sMSNotifyListener;
    private static byte[] sMSNotifyID;

    public static boolean send(String destination, String text) {
        return false;
    }

    public static boolean send(String destination, String text, boolean confirm) {
        return false;
    }

    public static void setSMSNotifyListener(SMSNotifyListener listener) {
        sMSNotifyListener = listener;
    }

    public static void setSMSNotifyID(byte[] id) {
        sMSNotifyID = id;
    }
}
