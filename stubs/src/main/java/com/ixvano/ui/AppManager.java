/*
 * Stand-in for the handset's application manager, which would start another application or the
 * browser: another application is not started here, so it records each request and prints it. It
 * also tells the handset's services the application's lifecycle state.
 */
package com.ixvano.ui;

import java.util.Vector;

public final class AppManager {
    /** The requests, each an Object[] {Integer launch type, String[] arguments}. */
    static final Vector launches = new Vector();

    private AppManager() {
    }

    /**
     * The application's lifecycle state: 0 active, 1 deactivated, 2 sleeping.
     */
    public static int getState() {
        return IApplication.state;
    }

    static void launch(int launchType, String[] args) {
        launches.addElement(new Object[] {new Integer(launchType), args});
        System.out.println("launch " + launchType + (args != null ? " " + java.util.Arrays.asList(args) : ""));
    }
}
