/*
 * Extends Graphics with four flip-mode constants, 0 to 3, kept by setFlipMode. It adds pixel,
 * scaled-image, sprite-set and image-map drawing methods.
 */
package com.ixvano.opt.ui;

import com.ixvano.ui.Graphics;
import com.ixvano.ui.Image;

public class Graphics2 extends Graphics {
    public static final int FLIP_NONE = 0;
    public static final int FLIP_HORIZONTAL = 1;
    public static final int FLIP_VERTICAL = 2;
    public static final int FLIP_ROTATE = 3;
    
    private int flipMode;
    
    protected Graphics2() {
        super();
    }

    public void setFlipMode(int mode) {
        // Stores any int as given; a value outside FLIP_NONE to FLIP_ROTATE is not rejected.
        flipMode = mode;
    }

    public void setPixel(int x, int y) {
    }

    public void setPixel(int x, int y, int color) {
    }

    public int getPixel(int x, int y) {
        return 0;
    }

    public void drawScaledImage(Image image, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh) {
    }

    public void drawSpriteSet(SpriteSet spriteSet) {
    }

    public void drawSpriteSet(SpriteSet spriteSet, int start, int count) {
    }

    public void drawImageMap(ImageMap imageMap, int x, int y) {
    }
}
