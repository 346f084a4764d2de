/*
 * An Image subclass holding a transparency switch, a transparent color int and a Graphics field.
 * The setters store values as given, and the final getGraphics returns the field.
 */
package com.ixvano.opt.ui;

import com.ixvano.ui.Graphics;
import com.ixvano.ui.Image;

public class TransparentImage extends Image {
    private boolean transparentEnabled;
    private int transparentColor;
    private Graphics graphics;
    
    protected TransparentImage() {
        super();
    }

    public static TransparentImage createTransparentImage(Image image) {
        return null;
    }

    public void setTransparentEnabled(boolean enabled) {
        transparentEnabled = enabled;
    }

    public void setTransparentColor(int color) {
        transparentColor = color;
    }

    public final Graphics getGraphics() {
        return graphics;
    }

    public void dispose() {
    }
}
