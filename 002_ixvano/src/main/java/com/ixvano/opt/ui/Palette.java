/*
 * Palette built from an entry count or an int array; getEntryCount returns the stored entryCount.
 */
package com.ixvano.opt.ui;

public class Palette {
    private int entryCount;
    
    public Palette(int entries) {
    }

    public Palette(int[] palette) {
    }

    public int getEntryCount() {
        return entryCount;
    }

    public void setEntry(int index, int color) {
    }

    public int getEntry(int index) {
        return 0;
    }
}
