/*
 * Abstract drawing frame: a subclass implements paint(Graphics), and the class exposes a stored
 * Graphics and a keypad state, with hooks for repaint, events and input-method text.
 */
package com.ixvano.ui;

public abstract class Canvas extends Frame {
    /**
     * These are 0 and 1, the same values as SOFT_KEY_1 and SOFT_KEY_2 inherited from Frame, so a
     * bare int cannot tell them apart.
     */
    public static final int IME_COMMITTED = 0;
    public static final int IME_CANCELED = 1;
    private Graphics graphics;
    private int keypadState;

    public Graphics getGraphics() {
        return this.graphics;
    }

    public abstract void paint(Graphics g);

    public void repaint() { }

    public void repaint(int x, int y, int width, int height) { }

    public void processEvent(int myEventType, int param) { }

    public int getKeypadState() {
        return this.keypadState;
    }

    public void imeOn(String title, int mode, int displayOption) { }

    public void processIMEEvent(int eventType, String ime) { }
}
