/*
 * Image subtype carrying a replaceable Palette, built by static factories from a stream or a byte
 * array. Its getGraphics is final and returns this class's own graphics field, not Image's private
 * one.
 */
package com.ixvano.ui;

import java.io.InputStream;

public abstract class PalettedImage extends Image {
    private Palette palette;
    private Graphics graphics;

    protected PalettedImage() { }

    public static PalettedImage createPalettedImage(InputStream stream) {
        return null;
    }

    public static PalettedImage createPalettedImage(byte[] data) {
        return null;
    }

    public void setPalette(Palette palette) {
        this.palette = palette;
    }

    public Palette getPalette() {
        return this.palette;
    }

    public final Graphics getGraphics() {
        return this.graphics;
    }
}
