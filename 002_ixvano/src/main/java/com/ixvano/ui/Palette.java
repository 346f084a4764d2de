/*
 * Colour table sized by a count or by an RGB array, read and written one index at a time.
 */
package com.ixvano.ui;

public class Palette {
    private int entryCount;

    public Palette(int entryCount) { }

    public Palette(int[] rgbs) { }

    public int getEntryCount() {
        return entryCount;
    }

    public void setEntry(int index, int rgb) { }

    public int getEntry(int index) {
        return 0;
    }
}
