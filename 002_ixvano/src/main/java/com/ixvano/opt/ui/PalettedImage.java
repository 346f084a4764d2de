/*
 * An Image subclass that carries a Palette, swapped by setPalette and read back by getPalette, and
 * a Graphics field returned by the final getGraphics.
 */
package com.ixvano.opt.ui;

import com.ixvano.ui.Graphics;
import com.ixvano.ui.Image;

public class PalettedImage extends Image {
    private Palette palette;
    private Graphics graphics;
    
    protected PalettedImage() {
        super();
    }

    public static PalettedImage createPalettedImage(byte[] data) {
        return null;
    }

    public void setPalette(Palette newPalette) {
        // Keeps the reference, so changes made to the same Palette object are seen through
        // getPalette.
        palette = newPalette;
    }

    public Palette getPalette() {
        return palette;
    }

    public final Graphics getGraphics() {
        return graphics;
    }

    public void dispose() {
    }
}
