/*
 * Describes one drawable sprite: a source rectangle in an Image, a destination point dx, dy, a
 * visibility flag that starts true, and flip and render mode ints. Its package-visible fields are
 * read directly by the overlap test in SpriteSet.
 */
package com.ixvano.opt.ui;

import com.ixvano.ui.Image;

public class Sprite {
    Image image;
    boolean visible = true;
    int flipMode;
    int renderMode;
    int dx;
    int dy;
    int sx;
    int sy;
    private int width;
    private int height;
    
    protected Sprite() {
    }

    public Sprite(Image image) {
        setImage(image);
    }

    public Sprite(Image image, int sx, int sy, int swidth, int sheight) {
        setImage(image, sx, sy, swidth, sheight);
    }

    public void setLocation(int x, int y) {
        dx = x;
        dy = y;
    }

    public void setImage(Image image) {
        // Takes the whole image as source. A null image throws NullPointerException at getWidth,
        // before the null check below is reached.
        setImage(image, 0, 0, image.getWidth(), image.getHeight());
    }

    public void setImage(Image image, int sx, int sy, int swidth, int sheight) {
        if (image == null) {
            throw new NullPointerException();
        }
        // Zero sizes pass; sx and sy are not range-checked.
        if (swidth < 0 || sheight < 0) {
            throw new IllegalArgumentException("Width or height is negative");
        }
        this.image = image;
        this.sx = sx;
        this.sy = sy;
        width = swidth;
        height = sheight;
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
