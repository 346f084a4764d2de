/*
 * Modal message and question dialog. show() marks a static state so only one dialog runs at a
 * time. preparePanel builds a panel with an HTMLLayout holding the text and the buttons for the
 * type, and that panel becomes the current frame. show() then reads key events on the calling
 * thread until SELECT is released, and returns the BUTTON_ value of the focused button. While the
 * state is SHOWN, Display.setCurrent calls from that thread are held in nextFrame and applied
 * after the previous frame comes back.
 */
package com.ixvano.ui;

import com.ixvano.opt.ui.ApdCanvas;
import com.ixvano.opt.ui.PointingDeviceImpl;

public final class Dialog extends Frame {

    /**
     * The constructor rejects any type outside DIALOG_INFO to DIALOG_YESNOCANCEL.
     */
    public static final int DIALOG_INFO = 0;
    public static final int DIALOG_WARNING = 1;
    public static final int DIALOG_ERROR = 2;
    public static final int DIALOG_YESNO = 3;
    public static final int DIALOG_YESNOCANCEL = 4;

    /**
     * The values are distinct bits, but show returns only one of them.
     */
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_CANCEL = 2;
    public static final int BUTTON_YES = 4;
    public static final int BUTTON_NO = 8;

    private static Object lock = new Object();
    /**
     * 0 when idle, SHOWING while the panel is being built, SHOWN while the key loop runs; it is
     * checked and set under lock.
     */
    static int state = 0;

    static boolean Dialog_state = false;

    static final int SHOWING = 1;
    static final int SHOWN = 2;

    /**
     * The thread running show; Display.setCurrent compares against it to decide whether to queue a
     * frame.
     */
    static Thread thread;
    private int type;
    static Frame nextFrame;

    private String title;
    private String text = "";
    private Panel panel;
    private Button yesButton;
    private Button noButton;
    private Button okButton;
    private Button cancelButton;

    public Dialog(int type, String title) {
        super();
        if (type < DIALOG_INFO || type > DIALOG_YESNOCANCEL) {
            throw new IllegalArgumentException("Invalid dialog type");
        }
        this.type = type;
        if (title == null) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    /**
     * Places the panel relative to the screen. On 240 by 240 that gives x 24, y 30, width 200 and
     * height 192.
     */
    private void preparePanel(Frame frame) {
        Frame current = Display.getCurrent();
        if (current instanceof Canvas && ApdCanvas.ApdMoveChk == 1) {
            PointingDeviceImpl.clearApdCanvas();
        }

        setDialogState(true);

        panel = new Panel(frame);
        ScreenUpdater screenUpdater = new ScreenUpdater();
        screenUpdater._start();
        panel.screenUpdater = screenUpdater;

        HTMLLayout layout = new HTMLLayout();
        panel.setLayoutManager(layout);
        panel.bgcolor = bgcolor;

        /* pick a text color that contrasts with the background */
        int fg;
        // A dark background, grey value below 128, gets white text; any other gets black.
        if (Graphics.grayScale(bgcolor) < 128) {
            fg = Graphics.white;
        } else {
            fg = Graphics.black;
        }

        panel.x = Display.getWidth() / 10;
        panel.y = Display.getHeight() / 8;
        panel.width = Display.getWidth() * 5 / 6;
        panel.height = Display.getHeight() * 4 / 5;

        panel.impl.setBorder(1);

        if (type == DIALOG_INFO || type == DIALOG_WARNING
                || type == DIALOG_ERROR) {
            if (title != null) {
                panel.setTitle(title);
            }
            // The text sits in a disabled AnchorButton, so canTakeFocus is false for it and focus
            // moves only between the buttons.
            panel.add(abtn(text, fg, bgcolor));
            layout.begin("CENTER");
            okButton = button(Display.DIALOG_OK_LABEL);
            panel.add(okButton);
            layout.end();
        } else if (type == DIALOG_YESNO) {
            if (title != null) {
                panel.setTitle(title);
            }
            panel.add(abtn(text, fg, bgcolor));
            layout.begin("CENTER");
            yesButton = button(Display.DIALOG_YES_LABEL);
            noButton = button(Display.DIALOG_NO_LABEL);
            panel.add(yesButton);
            panel.add(noButton);
            layout.end();
        } else if (type == DIALOG_YESNOCANCEL) {
            if (title != null) {
                panel.setTitle(title);
            }
            panel.add(abtn(text, fg, bgcolor));
            layout.begin("CENTER");
            yesButton = button(Display.DIALOG_YES_LABEL);
            noButton = button(Display.DIALOG_NO_LABEL);
            cancelButton = button(Display.DIALOG_CANCEL_LABEL);
            panel.add(yesButton);
            panel.add(noButton);
            panel.add(cancelButton);
            layout.end();
        }
    }

    private AnchorButton abtn(String text, int fg, int bg) {
        AnchorButton l = new AnchorButton(null, text);
        l.setEnabled(false);
        l.setForeground(fg);
        l.setBackground(bg);
        return l;
    }

    private Button button(String text) {
        Button button = new Button(text);
        button.setForeground(Graphics.black);
        button.setBackground(Graphics.white);
        return button;
    }

    public void setBackground(int rgb) {
        super.setBackground(rgb);
        if (Display.current_frame == this) {
            repaint();
        }
    }

    /**
     * Has to be called before show, because preparePanel reads text when the panel is built.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Blocks until SELECT is released. Returns the BUTTON_ constant of the focused button, or 0 if
     * none of them is focused.
     */
    public int show() throws UIException {
        int result = 0;
        Frame frame = Display.getCurrent();

        // The dialog's own size is saved here and restored only when there was a previous frame to
        // return to.
        int width1 = width;
        int height1 = height;

        synchronized (lock) {
            // Check and claim under lock, so a second concurrent show throws BUSY_RESOURCE instead
            // of stacking dialogs.
            if (state != 0) {
                throw new UIException(UIException.BUSY_RESOURCE,
                        "Another dialog is shown");
            }
            nextFrame = null;

            if (frame != null) {
                frame.impl.disabled();
            }
            state = SHOWING;
        }

        // Display.lock is held for the whole key loop, so setCurrent calls from other threads wait
        // until the dialog ends.
        synchronized (Display.lock) {
            preparePanel(frame);
            width = panel.width;
            height = panel.height;

            Display.setCurrent(panel);
            // SHOWN is set only after setCurrent(panel). Setting it earlier would make that call
            // from this thread be queued in nextFrame instead of showing the panel.
            state = SHOWN;
            thread = Thread.currentThread();

            for (int keycode = EventHandler.getKeyEvent();; keycode = EventHandler
                    .getKeyEvent()) {
                // Bit 256 flags a key release; the low 8 bits carry the key code.
                boolean released = (keycode & 256) == 256;
                int key = keycode & 255;

                // Navigation and the SELECT result act on key release; a press of SELECT is only
                // passed to the focused component.
                if (released) {
                    // For example, keycode 276 has bit 256 set and low bits 20, so it is a release
                    // of KEY_SELECT.
                    if (key == Display.KEY_SELECT) {
                        panel.screenUpdater._stop();
                        Component focused = panel.getFocusedComponent();
                        setDialogState(false);
                        if (focused == yesButton) {
                            result = BUTTON_YES;
                        } else if (focused == noButton) {
                            result = BUTTON_NO;
                        } else if (focused == cancelButton) {
                            result = BUTTON_CANCEL;
                        } else if (focused == okButton) {
                            result = BUTTON_OK;
                        }

                        if (frame != null) {
                            width = width1;
                            height = height1;

                            // The state is cleared before restoring the frame, so this setCurrent
                            // is not queued into nextFrame.
                            state = 0;

                            Display.setCurrent(frame);
                        }

                        break;
                    }

                    // Up and left move focus backward; down and right move it forward.
                    if (key == Display.KEY_UP || key == Display.KEY_LEFT) {
                        panel.moveCursor(-1);
                    }

                    if (key == Display.KEY_DOWN || key == Display.KEY_RIGHT) {
                        panel.moveCursor(1);
                    }
                } else if (key == Display.KEY_SELECT) {
                    Component focused = panel.getFocusedComponent();
                    if (focused != null) {
                        focused.processEvent(Display.KEY_PRESSED_EVENT, key);
                    }
                }
            }
        }

        synchronized (lock) {
            state = 0;
            thread = null;
            // With no previous frame, the dialog's panel is disabled and the screen is cleared.
            if (frame == null) {
                panel.impl.disable();
                Display.clearDisplay();
            }
        }

        // Shows any frame that was requested from this thread while the dialog was up.
        if (nextFrame != null) {
            Display.setCurrent(nextFrame);
            nextFrame = null;
        }
        return result;
    }

    /**
     * Set true by preparePanel and false when SELECT is released in show.
     */
    static void setDialogState(boolean value) {
        Dialog_state = value;
    }

    public static boolean isDialogState() {
        return Dialog_state;
    }

    public void setSoftLabel(int key, String label) {
    }

    static void setNextFrame(Frame frame) {
        nextFrame = frame;
    }
}
