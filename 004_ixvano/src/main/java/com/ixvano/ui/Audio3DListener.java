package com.ixvano.ui;

/**
 * Receives the events of a 3D sound.
 */
public interface Audio3DListener {
    public void audioAction(Audio3D audio, int type, int param);
}
