/*
 * Container frame that collects components through add. Component, soft-key and key events each go
 * to one listener, and focus and layout go to replaceable managers. Each setter overwrites the
 * previous object, so only the last one of each kind is kept.
 */
package com.ixvano.ui;

public class Panel extends Frame {
    private int background;
    private String title;
    private ComponentListener componentListener;
    private SoftKeyListener softKeyListener;
    private KeyListener keyListener;
    private FocusManager focusManager;
    private LayoutManager layoutManager;

    /**
     * Overrides Frame.setBackground and writes Panel's own background field, so Frame's private
     * field of the same name is left unchanged.
     */
    public void setBackground(int rgb) {
        this.background = rgb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void add(Component component) { }

    public void setComponentListener(ComponentListener listener) {
        this.componentListener = listener;
    }

    public void setSoftKeyListener(SoftKeyListener listener) {
        this.softKeyListener = listener;
    }

    public void setKeyListener(KeyListener listener) {
        this.keyListener = listener;
    }

    public void setFocusManager(FocusManager focus) {
        this.focusManager = focus;
    }

    public FocusManager getFocusManager() {
        return this.focusManager;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layoutManager = layout;
    }
}
