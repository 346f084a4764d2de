/*
 * Static factory for media objects: each call builds a new MediaDataImpl, MediaImageImpl or
 * MediaSoundImpl around the given source, and nothing is loaded until that object's use() is
 * called.
 */
package com.ixvano.ui;

import java.io.IOException;
import java.io.InputStream;

public final class MediaManager {
    private MediaManager() {
    }

    public static final MediaData getData(String url) {
        return new MediaDataImpl(url);
    }

    public static final MediaData getData(byte[] data) {
        return new MediaDataImpl(data);
    }

    public static final MediaData getData(InputStream is) throws IOException {
        return new MediaDataImpl(is);
    }

    /**
     * A URL is checked when the object is built, so a bad http, https or resource URL fails here.
     */
    public static final MediaImage getImage(String url) {
        return new MediaImageImpl(url);
    }

    public static final MediaImage getImage(byte[] data) {
        return new MediaImageImpl(data);
    }

    public static final MediaImage getImage(InputStream is) {
        return new MediaImageImpl(is);
    }

    public static final MediaSound getSound(String url) {
        return new MediaSoundImpl(url);
    }

    public static final MediaSound getSound(byte[] data) {
        return new MediaSoundImpl(data);
    }

    public static final MediaSound getSound(InputStream is) throws IOException {
        return new MediaSoundImpl(is);
    }

    /**
     * The only factory that takes a MIME type; it accepts only "video/" and "image/" types, and
     * "video/" sends the loaded bytes to useStreaming.
     */
    public static final MediaImage getStreamingImage(String url, String mimeType) {
        return new MediaImageImpl(url, mimeType);
    }
}
