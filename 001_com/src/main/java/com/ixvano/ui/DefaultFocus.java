/*
 * Tracks which of a panel's components has focus by its index, with -1 meaning none. setFocus
 * clears and repaints the old component, then marks and repaints the new one. getNextFocusIndex
 * searches forward or backward from the current index for a component whose canTakeFocus is true,
 * and returns -1 when there is none.
 */
package com.ixvano.ui;

class DefaultFocus implements FocusManager {

    private Panel panel;
    private int focusedIndex = -1;

    DefaultFocus(Panel panel) {
        this.panel = panel;
    }

    synchronized void setFocus(int index) {
        /* clear old focus */
        if (focusedIndex != index && focusedIndex != -1) {
            Component oldFocus = panel.getComponent(focusedIndex);
            oldFocus.setFocused(false);
            oldFocus.repaint();
        }
        /* set new focus */
        if (index >= 0) {
            Component newFocus = panel.getComponent(index);
            newFocus.setFocused(true);
            newFocus.repaint();
        }
        focusedIndex = index;
    }

    synchronized int getNextFocusIndex(int direction) {
        int next = -1;
        int i;
        int num_components;
        Component[] components;

        if (direction > 0) {
            /* 1 for ascending order */
            components = panel.components;
            num_components = panel.num_components;
            for (i = focusedIndex + 1; i < num_components; i++) {
                Component c = components[i];
                if (c.canTakeFocus()) {
                    next = i;
                    break;
                }
            }
        } else {
            /* -1 for descending order */
            components = panel.components;
            // With no focus, the backward search starts at the last component. Neither direction
            // wraps around, so at either end the result is -1.
            for (i = focusedIndex >= 0 ? focusedIndex - 1
                    : panel.num_components - 1; i > -1; i--) {
                Component c = components[i];
                if (c.canTakeFocus()) {
                    next = i;
                    break;
                }
            }
        }
        return next;
    }

    int getFocusedIndex() {
        return focusedIndex;
    }
}
