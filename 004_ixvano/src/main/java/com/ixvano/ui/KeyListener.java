package com.ixvano.ui;

/**
 * Receives the key events of a Panel.
 */
public interface KeyListener {
    public void keyPressed(Panel panel, int key);

    public void keyReleased(Panel panel, int key);
}
