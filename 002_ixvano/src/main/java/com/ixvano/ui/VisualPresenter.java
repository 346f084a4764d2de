/*
 * Media presenter component holding an image or a data source plus one MediaListener. It offers
 * play, stop and integer key-value attributes, and each setter replaces its previous value.
 */
package com.ixvano.ui;

public class VisualPresenter extends Component implements MediaPresenter {
    /**
     * The numbers 1 and 2 appear in both constant groups, so these position constants and the
     * playback states cannot be told apart by value.
     */
    public static final int IMAGE_XPOS = 1;
    public static final int IMAGE_YPOS = 2;
    public static final int VISUAL_PLAYING = 1;
    public static final int VISUAL_STOPPED = 2;
    public static final int VISUAL_COMPLETE = 3;
    private MediaImage image;
    private MediaData data;
    private MediaResource mediaResource;
    private MediaListener mediaListener;

    public void setImage(MediaImage image) {
        this.image = image;
    }

    public void setData(MediaData data) {
        this.data = data;
    }

    public MediaResource getMediaResource() {
        return this.mediaResource;
    }

    public void play() { }

    public void stop() { }

    public void setAttribute(int key, int value) { }

    public void setMediaListener(MediaListener listener) {
        this.mediaListener = listener;
    }
}
