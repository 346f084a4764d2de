package com.ixvano.ui;

/**
 * Receives the actions of the components of a Panel.
 */
public interface ComponentListener {
    public void componentAction(Component source, int type, int param);
}
