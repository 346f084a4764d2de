/*
 * Stand-in for the handset's application manager, which would start another application or the
 * browser: another application is not started here, so it records each request and prints it.
 */
package com.ixvano.ui;

import java.util.Vector;

final class AppManager {
    /** The requests, each an Object[] {Integer launch type, String[] arguments}. */
    static final Vector launches = new Vector();

    private AppManager() {
    }

    static void launch(int launchType, String[] args) {
        launches.addElement(new Object[] {new Integer(launchType), args});
        System.out.println("launch " + launchType + (args != null ? " " + java.util.Arrays.asList(args) : ""));
    }
}
