/*
 * Holds one sprite's state: the rectangle of an image it shows (sx, sy, width, height), where it
 * is placed (dx, dy), whether it is visible, and its flip mode. Both constructors go through
 * setImage, so every sprite starts with an image and a size that is not negative.
 */
package com.ixvano.ui;

/**
 * A part of an image drawn at a location, as one of a SpriteSet.
 */
public class Sprite {
    Image image;
    boolean visible = true;
    int flipMode;
    /**
     * dx, dy is the placement that setLocation sets and getX and getY read back; sx, sy is the
     * corner of the source rectangle within the image.
     */
    int dx, dy;
    int sx, sy;
    int width, height;
    int[] rotation;

    public Sprite(Image image) {
        setImage(image);
    }

    public Sprite(Image image, int sx, int sy, int width, int height) {
        setImage(image, sx, sy, width, height);
    }

    public void setLocation(int x, int y) {
        dx = x;
        dy = y;
    }

    public void setImage(Image image) {
        // The whole image is the source rectangle: an image 32 wide and 16 high gives sx 0, sy 0,
        // width 32, height 16.
        setImage(image, 0, 0, image.getWidth(), image.getHeight());
    }

    public void setImage(Image image, int sx, int sy, int width, int height) {
        if (image == null) {
            throw new NullPointerException();
        }
        // A zero width or height passes, and sx, sy are not checked against the image size.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Width or height is negative");
        }
        this.image = image;
        this.sx = sx;
        this.sy = sy;
        this.width = width;
        this.height = height;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setFlipMode(int mode) {
        flipMode = mode;
    }

    public int getX() {
        return dx;
    }

    public int getY() {
        return dy;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
