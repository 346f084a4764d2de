/*
 * Stand-in for the handset's telephone and its identifiers, which are not here: it holds the
 * handset's properties, a plain table with neutral values, and records and prints each number
 * dialled instead of placing the call.
 */
package com.ixvano.util;

import java.util.Hashtable;
import java.util.Vector;

final class PhoneLine {
    /** The handset's properties by name: the terminal's and the user's (UIM) identifiers. */
    static final Hashtable properties = new Hashtable();
    /** The numbers dialled, in order. */
    static final Vector calls = new Vector();

    static {
        properties.put(Phone.TERMINAL_ID, "000000000000000");
        properties.put(Phone.USER_ID, "00000000000000000000");
    }

    private PhoneLine() {
    }

    static String getProperty(String name) {
        return (String) properties.get(name);
    }

    static void dial(String number) {
        if (number == null) {
            throw new NullPointerException();
        }
        calls.addElement(number);
        System.out.println("call " + number);
    }
}
