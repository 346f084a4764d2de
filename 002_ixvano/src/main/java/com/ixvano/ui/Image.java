/*
 * Abstract base for images that holds width, height and a Graphics returned by getGraphics.
 * Subclasses must implement dispose. The static createImage factories take a size, or a size plus
 * an int array and an offset.
 */
package com.ixvano.ui;

public abstract class Image {
    private int width;
    private int height;

    private Graphics graphics;

    protected Image() { }

    public static Image createImage(int width, int height) {
        return null;
    }

    public static Image createImage(int width, int height, int[] image, int offset) {
        return null;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public abstract void dispose();

    public Graphics getGraphics() {
        return this.graphics;
    }
}
