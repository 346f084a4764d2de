package com.ixvano.opt.ui;

import com.ixvano.ui.Image;

public class Sprite {
    Image image;
    boolean visible;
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
    }

    public Sprite(Image image, int sx, int sy, int swidth, int sheight) {
    }

    public void setLocation(int x, int y) {
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setImage(Image image, int sx, int sy, int swidth, int sheight) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns false regardless of what setVisible stored.
     */
    public boolean isVisible() {
        return false;
    }

    public void setFlipMode(int mode) {
        flipMode = mode;
    }

    /**
     * Position and size are never assigned because setLocation and the constructors ignore their
     * arguments, so all four getters return 0.
     */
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
