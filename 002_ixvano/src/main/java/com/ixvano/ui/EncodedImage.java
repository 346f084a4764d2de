/*
 * Holds an input stream and a MediaImage, each returned by a getter; size() always returns 0.
 */
package com.ixvano.ui;

import java.io.InputStream;

public class EncodedImage {
    private InputStream inputStream;
    private MediaImage image;

    public int size() {
        return 0;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    public MediaImage getImage() {
        return this.image;
    }
}
