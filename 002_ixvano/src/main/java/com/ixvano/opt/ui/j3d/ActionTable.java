/*
 * Action table built from a byte array or from an InputStream, which may throw IOException.
 * getNumAction returns the stored numAction.
 */
package com.ixvano.opt.ui.j3d;

import java.io.IOException;
import java.io.InputStream;

public class ActionTable {
    private int numAction;
    
    public ActionTable(byte[] data) {
    }

    public ActionTable(InputStream stream) throws IOException {
    }

    public int getNumAction() {
        return numAction;
    }

    public int getMaxFrame(int idx) {
        return 0;
    }
}
