/*
 * Abstract base for screens holding width, height and a background colour; the size getters are
 * final, so subclasses cannot change them.
 */
package com.ixvano.ui;

public abstract class Frame {
    /**
     * Identifiers for the sk argument of setSoftLabel.
     */
    public static final int SOFT_KEY_1 = 0;
    public static final int SOFT_KEY_2 = 1;
    private int width;
    private int height;
    private int background;

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public void setBackground(int rgb) {
        this.background = rgb;
    }

    public void setSoftLabel(int sk, String text) { }
}
