/*
 * Declares a media player that is given MediaData, integer attributes and a MediaListener, and
 * plays or stops.
 */
package com.ixvano.ui;

public interface MediaPresenter {
    public void play();
    public void stop();
    public MediaResource getMediaResource();
    public void setAttribute(int type, int value);
    /**
     * UIException extends RuntimeException, so callers are not forced to catch it.
     */
    public void setData(MediaData data) throws UIException;
    public void setMediaListener(MediaListener ml);
}
