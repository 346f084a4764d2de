/*
 * Figure built from a byte array or a stream. It holds a Texture set by the single-texture
 * setTexture, a pattern number set by setPattern, and a count read by getNumPattern. setPosture
 * takes an ActionTable, an action number and a frame.
 */
package com.ixvano.opt.ui.j3d;

import java.io.IOException;
import java.io.InputStream;

public class Figure {
    private Texture texture;
    private int numPattern;
    private int pattern;
    
    public Figure(byte[] data) {
    }

    public Figure(InputStream stream) throws IOException {
    }

    public void setTexture(Texture newTexture) {
        texture = newTexture;
    }

    public void setTexture(Texture[] textures) {
    }

    public void setPosture(ActionTable actionTable, int actionNo, int frame) {
    }

    public int getNumPattern() {
        return numPattern;
    }

    public void setPattern(int newPattern) {
        pattern = newPattern;
    }
}
