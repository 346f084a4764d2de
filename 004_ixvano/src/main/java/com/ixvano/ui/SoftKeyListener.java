package com.ixvano.ui;

/**
 * Receives the soft key events of a Panel.
 */
public interface SoftKeyListener {
    public void softKeyPressed(int softKey);

    public void softKeyReleased(int softKey);
}
