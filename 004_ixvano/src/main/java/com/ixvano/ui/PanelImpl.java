/*
 * Backs a Panel with its logical height and with the update, show, hide and disable steps for that
 * panel. Showing notifies the components that need it, recomputes the scroll indicator, restores
 * the focus highlight and forces a full repaint; hiding notifies presenters and tickers.
 */
package com.ixvano.ui;

class PanelImpl extends FrameImpl {
    Panel panel;
    int logicalHeight;

    PanelImpl(final Panel panel) {
        super(panel);

        this.panel = panel;
    }

    int getLogicalHeight() {
        // 0 means no height has been set, so the frame height less the title height is used
        // instead.
        if (logicalHeight == 0) {
            return frame.height - panel.y0;
        }
        return logicalHeight;
    }

    void update(final Graphics g) {
        // Before a full paint, the whole frame is cleared with the background color.
        if (panel.needFullPaint) {
            g.setColor(frame.bgcolor);
            g.fillRect(frame.x, frame.y, frame.width, frame.height);
        }
        frame.paint(g);
    }

    void shown() {
        shown(false);
    }

    void shown(boolean inserted) {
        showSoftLabel();
        // Starts from the panel's flag and is raised by a focused ListBox in selecting state; an
        // inactive application always reports not scrollable.
        boolean canScroll = panel.canScroll;
        final int len = panel.num_components;
        final Component[] elements = panel.components;

        for (int i = 0; i < len; i++) {
            final Component item = elements[i];

            if (item instanceof Ticker) {
                ((Ticker) item).hidden();
            } else if (item instanceof ListBox) {
                final ListBox listBox = (ListBox) item;
                if (listBox.focused && listBox.selecting) {
                    canScroll = true;
                }
            } else if (item instanceof VisualPresenter) {
                ((VisualPresenter) item).shown(inserted);
            }
        }

        final boolean active = IApplication.isActive();
        if (!active) {
            canScroll = false;
        }
        Display.indicateScrollable(canScroll);
        final Component currItem = panel.getFocusedComponent();
        if (currItem != null) {
            // The focused item is highlighted only while the application is active.
            currItem.setFocused(active);
        }

        // Makes the next paint redraw the frame and title as well.
        panel.needFullPaint = true;
        panel.repaint();
    }

    void hidden() {

        final int len = panel.num_components;
        final Component[] elements = panel.components;
        final Frame crr_frame = Display.current_frame;

        for (int i = 0; i < len; i++) {
            final Component item = elements[i];

            if (item instanceof VisualPresenter) {
                ((VisualPresenter) item).hidden();
            } else if (item instanceof Ticker) {
                // Tickers are hidden only when the current frame's graphics is not a sub-graphics.
                if (!crr_frame.impl.graphics.isSubGraphics()) {
                    ((Ticker) item).hidden();
                }
            }
        }
    }

    void disabled() {
        // Drops the highlight of the focused item and repaints that item alone.
        final Component currItem = panel.getFocusedComponent();

        if (currItem != null) {
            currItem.setFocused(false);
            currItem.repaint();
        }
    }

}
