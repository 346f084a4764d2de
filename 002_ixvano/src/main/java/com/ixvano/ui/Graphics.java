/*
 * Drawing context that stores the current colour, font, picto-colour flag and flip mode. It
 * declares calls for lines, shapes, text, images, clipping, pixels and sprites. The constructor is
 * protected, so code outside the package cannot build one directly except through a subclass;
 * instances come from getGraphics on a Canvas or Image, or from copy.
 */
package com.ixvano.ui;

public class Graphics {
    /**
     * Six flip modes numbered 0 to 5. They overlap in value with the colour indices below, so an
     * int alone does not show which group it belongs to.
     */
    public static final int FLIP_NONE = 0;
    public static final int FLIP_HORIZONTAL = 1;
    public static final int FLIP_VERTICAL = 2;
    public static final int FLIP_ROTATE = 3;
    public static final int FLIP_ROTATE_LEFT = 4;
    public static final int FLIP_ROTATE_RIGHT = 5;
    /**
     * Sixteen colour-name indices, 0 to 15, for getColorOfName. They are indices rather than
     * packed RGB values, and setColor stores whatever int it is given.
     */
    public static final int BLACK = 0;
    public static final int BLUE = 1;
    public static final int LIME = 2;
    public static final int AQUA = 3;
    public static final int RED = 4;
    public static final int FUCHSIA = 5;
    public static final int YELLOW = 6;
    public static final int WHITE = 7;
    public static final int GRAY = 8;
    public static final int NAVY = 9;
    public static final int GREEN = 10;
    public static final int TEAL = 11;
    public static final int MAROON = 12;
    public static final int PURPLE = 13;
    public static final int OLIVE = 14;
    public static final int SILVER = 15;
    /**
     * Drawing state; each of these four fields is written only by its matching setter.
     */
    private int color;
    private Font font;
    private boolean pictoColorEnabled;
    private int flipMode;

    protected Graphics() { }

    public Graphics copy() {
        return null;
    }

    public void dispose() { }

    public void lock() { }

    public void unlock(boolean repaint) { }

    public void setOrigin(int x, int y) { }

    /**
     * Static, so a colour int can be requested before any Graphics instance exists.
     */
    public static int getColorOfRGB(int r, int g, int b) {
        return 0;
    }

    public static int getColorOfName(int color) {
        return 0;
    }

    /**
     * Stores the int unchanged, with no range or format check.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void clearRect(int x, int y, int width, int height) { }

    public void drawLine(int x1, int y1, int x2, int y2) { }

    public void drawRect(int x, int y, int width, int height) { }

    public void fillRect(int x, int y, int width, int height) { }

    public void drawImage(Image img, int[] matrix) { }

    public void drawImage(Image img, int[] matrix, int x, int y, int width, int height) { }

    public void drawImage(Image img, int x, int y) { }

    public void drawImage(Image img, int dx, int dy, int sx, int sy, int width, int height) { }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) { }

    public void drawPolyline(int[] xPoints, int[] yPoints, int offset, int nPoints) { }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) { }

    public void fillPolygon(int[] xPoints, int[] yPoints, int offset, int nPoints) { }

    public void drawString(String str, int x, int y) { }

    public void drawChars(char[] data, int x, int y, int offset, int length) { }

    /**
     * Only records the flag; no method in this class reads it back.
     */
    public void setPictoColorEnabled(boolean enabled) {
        this.pictoColorEnabled = enabled;
    }

    public void setClip(int x, int y, int width, int height) { }

    public void clipRect(int x, int y, int width, int height) { }

    public void clearClip() { }

    public void copyArea(int sx, int sy, int width, int height, int dx, int dy) { }

    /**
     * Stores any int, including values outside FLIP_NONE to FLIP_ROTATE_RIGHT, without validation.
     */
    public void setFlipMode(int flip) {
        this.flipMode = flip;
    }

    public void drawScaledImage(Image img, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh) { }

    public void drawArc(int x, int y, int width, int height, int start, int arc) { }

    public void fillArc(int x, int y, int width, int height, int start, int arc) { }

    public int getPixel(int x, int y) {
        return 0;
    }

    public int getRGBPixel(int x, int y) {
        return 0;
    }

    /**
     * The Get methods take a caller array and an offset and also return an int array. The Set
     * methods take the same array-and-offset pair.
     */
    public int[] getPixels(int x, int y, int w, int h, int[] pixels, int offset) {
        return null;
    }

    public int[] getRGBPixels(int x, int y, int w, int h, int[] pixels, int offset) {
        return null;
    }

    public void setPixel(int x, int y) { }

    public void setPixel(int x, int y, int color) { }

    public void setRGBPixel(int x, int y, int color) { }

    public void setPixels(int x, int y, int w, int h, int[] pixels, int offset) { }

    public void setRGBPixels(int x, int y, int w, int h, int[] rgbPixels, int offset) { }

    /**
     * The second overload takes a first index and a count, alongside the set-wide overload.
     */
    public void drawSpriteSet(SpriteSet spriteSet) { }

    public void drawSpriteSet(SpriteSet spriteSet, int first, int count) { }

    public void drawImageMap(ImageMap map, int xoff, int yoff) { }
}
