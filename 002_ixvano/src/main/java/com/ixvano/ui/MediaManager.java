/*
 * Static entry point for media. Each kind, generic data, image and sound, can be requested by
 * resource name, from an InputStream or from a byte array, giving nine getters. All members are
 * static, so callers need no instance.
 */
package com.ixvano.ui;

import java.io.InputStream;

public final class MediaManager {
    public static final MediaData getData(String resourceName) {
        return null;
    }

    public static final MediaImage getImage(String resourceName) {
        return null;
    }

    public static final MediaSound getSound(String resourceName) {
        return null;
    }

    public static final MediaData getData(InputStream inputStream) {
        return null;
    }

    public static final MediaImage getImage(InputStream inputStream) {
        return null;
    }

    public static final MediaSound getSound(InputStream inputStream) {
        return null;
    }

    public static final MediaData getData(byte[] data) {
        return null;
    }

    public static final MediaImage getImage(byte[] data) {
        return null;
    }

    public static final MediaSound getSound(byte[] data) {
        return null;
    }
}
