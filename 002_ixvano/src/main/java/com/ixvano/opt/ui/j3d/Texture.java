/*
 * Texture read from bytes or a stream with a forenv flag, switched between a normal shader and a
 * toon shader that takes three int tones.
 */
package com.ixvano.opt.ui.j3d;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    public Texture(byte[] data, boolean forenv) {
    }

    public Texture(InputStream stream, boolean forenv) throws IOException {
    }

    public void setNormalShader() {
    }

    public void setToonShader(int toned0, int toned1, int toned2) {
    }
}
