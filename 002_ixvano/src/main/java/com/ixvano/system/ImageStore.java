/*
 * Entry with an id, a MediaImage and an InputStream, each read by a getter. Static methods choose
 * an entry, fetch one by image id (which may throw StoreException), or add a MediaImage and return
 * an int.
 */
package com.ixvano.system;

import com.ixvano.ui.MediaImage;

import java.io.InputStream;

public final class ImageStore {
    private int id;
    private MediaImage image;
    private InputStream inputStream;

    public static ImageStore selectEntry() throws InterruptedOperationException {
        return null;
    }

    public static ImageStore getEntry(int imageId) throws StoreException {
        return null;
    }

    public static int addEntry(MediaImage mediaImage) throws InterruptedOperationException {
        return 0;
    }

    public int getId() {
        return id;
    }

    public MediaImage getImage() {
        return image;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
