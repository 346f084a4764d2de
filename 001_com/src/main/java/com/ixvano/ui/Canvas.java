/*
 * A frame drawn by the application: subclasses supply paint, repaint requests go to the screen
 * updater, and getGraphics hands out a reset, unclipped copy of the frame's graphics.
 */
package com.ixvano.ui;

public abstract class Canvas extends Frame {
    public Graphics getGraphics() {
        Graphics g = impl.graphics.copy();
        g.reset();
        g.clearClip();
        return g;
    }

    public int getKeypadState() {
        return EventHandler.getKeypadState();
    }

    public abstract void paint(Graphics g);

    public void processEvent(int type, int param) {
    }

    public void repaint() {
        repaint(0, 0, getWidth(), getHeight());
    }

    public void repaint(int x, int y, int width, int height) {
        if (width < 0) {
         throw new IllegalArgumentException("repaint width < 0");
        }
        if (height < 0) {
         throw new IllegalArgumentException("repaint height < 0");
        }
        // Requests are dropped unless this canvas is the current display and the area is
        // non-empty; negative sizes throw instead.
        if (Display.getCurrent() == this && width > 0 && height > 0) {
            screenUpdater._notify(this, x, y, width, height);
        }
    }
}
