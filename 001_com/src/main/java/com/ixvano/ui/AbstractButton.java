package com.ixvano.ui;

abstract class AbstractButton extends Component implements Interactable {

    boolean pressed = false;

    public void requestFocus() {
        super.requestFocus();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * Only an enabled, visible button reacts. A SELECT press sets pressed; a SELECT release clears it
     * and fires component event 1. Other keys report whether the button is still pressed.
     */
    boolean processEvent(int type, int keyCode) {
        if (this.enabled && visible) {
            switch (type) {
            case Display.KEY_PRESSED_EVENT:
                if (keyCode == Display.KEY_SELECT) {
                    pressed = true;
                    repaint();
                    return true;
                }
                return pressed;
            case Display.KEY_RELEASED_EVENT:
                if (keyCode == Display.KEY_SELECT) {
                    pressed = false;
                    repaint();
                    panel.fireComponentEvent(this, 1, keyCode);
                    return true;
                }
                return pressed;
            }
        }

        return false;
    }
}
