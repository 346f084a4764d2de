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
     * Only an enabled, visible button reacts. Type 0 with state 20 sets pressed; type 1 with state
     * 20 clears it and fires component event 1. Other states report whether the button is still
     * pressed.
     */
    boolean processEvent(int type, int State) {
        if (this.enabled && visible) {
            switch (type) {
            case 0:
                if (State == 20) {
                    pressed = true;
                    repaint();
                    return true;
                }
                return pressed;
            case 1:
                if (State == 20) {
                    pressed = false;
                    repaint();
                    panel.fireComponentEvent(this, 1, State);
                    return true;
                }
                return pressed;
            }
        }

        return false;
    }
}
