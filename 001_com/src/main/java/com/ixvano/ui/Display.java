/*
 * Static hub for the screen. It holds the 24-bit RGB BufferedImage, the current frame, the key and
 * event codes, and the dialog and soft-key labels. The static initializer sets a 240 by 240 screen
 * unless one already exists, then starts the event handler and the screen updater; any failure is
 * stored for the Launcher and the process exits. setCurrent swaps frames under lock, disabling the
 * old frame's impl before enabling the new one, and while a dialog is shown it queues frames
 * coming from the dialog's thread. screenChanged asks the emulator to repaint when called off the
 * AWT dispatch thread.
 */
package com.ixvano.ui;

import com.ixvano.opt.ui.ApdCanvas;
import com.ixvano.opt.ui.PointingDeviceImpl;

public class Display {
    /**
     * Key codes stay below 256, so they fit the 8-bit mask that Dialog.show applies to key events.
     */
    public static final int KEY_0 = 0;
    public static final int KEY_1 = 1;
    public static final int KEY_2 = 2;
    public static final int KEY_3 = 3;
    public static final int KEY_4 = 4;
    public static final int KEY_5 = 5;
    public static final int KEY_6 = 6;
    public static final int KEY_7 = 7;
    public static final int KEY_8 = 8;
    public static final int KEY_9 = 9;
    public static final int KEY_ASTERISK = 10;
    public static final int KEY_POUND = 11;
    public static final int KEY_LEFT = 16;
    public static final int KEY_UP = 17;
    public static final int KEY_RIGHT = 18;
    public static final int KEY_DOWN = 19;
    public static final int KEY_SELECT = 20;
    public static final int KEY_SOFT1 = 21;
    public static final int KEY_SOFT2 = 22;
    public static final int KEY_IAPP = 24;
    protected static final int MIN_OPTION_KEY = 26;
    protected static final int MAX_OPTION_KEY = 31;
    public static final int KEY_PRESSED_EVENT = 0;
    public static final int KEY_RELEASED_EVENT = 1;
    public static final int MEDIA_EVENT = 8;
    public static final int POINTER_MOVED_EVENT = 64;

    protected static final int MIN_VENDOR_EVENT = 64;
    protected static final int MIN_VENDOR_KEY = 26;
    protected static final int MAX_VENDOR_EVENT = 127;
    protected static final int MAX_VENDOR_KEY = 31;

    public static final int RESUME_VM_EVENT = 4;
    public static final int RESET_VM_EVENT = 5;
    public static final int UPDATE_VM_EVENT = 6;
    public static final int TIMER_EXPIRED_EVENT = 7;

    /* class variables */
    static Frame current_frame = null;
    static String DIALOG_YES_LABEL = null;
    static String DIALOG_NO_LABEL = null;
    static String DIALOG_CANCEL_LABEL = null;
    static String DIALOG_OK_LABEL = null;
    static String SOFT_BUTTON_LABEL_SELECT = null;
    static String SOFT_BUTTON_LABEL_COMMIT = null;
    static String SOFT_BUTTON_LABEL_CANCEL = null;
    /**
     * Shared with Dialog.show, which holds it for the whole time a dialog is open.
     */
    static Object lock = new Object();
    /**
     * The screen that the current frame draws on, and the soft-key labels shown under it.
     */
    static java.awt.image.BufferedImage screen;
    /**
     * Indexed by Frame.SOFT_KEY_1 and Frame.SOFT_KEY_2.
     */
    static String[] softLabels = {"", ""};

    /**
     * The screen keeps its size if the emulator has set it already.
     */
    static void initDisplay() {
        if (screen == null) {
            setScreenSize(240, 240);
        }
        DIALOG_YES_LABEL = "Yes";
        DIALOG_NO_LABEL = "No";
        DIALOG_CANCEL_LABEL = "Cancel";
        DIALOG_OK_LABEL = "OK";
        SOFT_BUTTON_LABEL_SELECT = "Select";
        SOFT_BUTTON_LABEL_COMMIT = "OK";
        SOFT_BUTTON_LABEL_CANCEL = "Cancel";
    }

    /**
     * Asks the emulator to show the screen again; its own painting thread needs no asking.
     */
    static void screenChanged() {
        if (Frame.applet != null && !java.awt.EventQueue.isDispatchThread()) {
            Frame.applet.repaint();
        }
    }

    static void init() {
    }

    public static Frame getCurrent() {
        return current_frame;
    }

    /**
     * Relies on screen having been created, which the static initializer makes sure of.
     */
    public static int getHeight() {
        return screen.getHeight();
    }

    public static int getWidth() {
        return screen.getWidth();
    }

    Display() {
    }

    /**
     * This screen has no scroll indicator to show.
     */
    static void indicateScrollable(boolean scrollable) {
    }

    /**
     * Sets the size of the screen; the frames made afterwards take it.
     */
    public static void setScreenSize(int width, int height) {
        screen = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
    }

    public static boolean isColor() {
        return true;
    }

    public static int numColors() {
        // 24-bit colour: 1 shifted left by 24 gives 16777216.
        return 1 << 24;
    }

    // Display.setCurrent() does not allow setting Dialog
    public static void setCurrent(Frame frame) {
        if (frame instanceof Dialog) {
            throw new IllegalArgumentException("Dialog can't be set current");
        }
        if (((frame instanceof Canvas) != true)
                && (ApdCanvas.ApdMoveChk == 1)) {
            PointingDeviceImpl.clearApdCanvas();
        }
        if (frame == null) {
            throw new NullPointerException();
        }
        // while a dialog is shown, its own thread only queues the next frame
        if (Dialog.state == Dialog.SHOWN
                && Thread.currentThread() == Dialog.thread) {
            Dialog.setNextFrame(frame);
            return;
        }
        synchronized (lock) {
            Frame old;
            old = current_frame;
            // Setting the frame that is already current returns early, so its impl is not enabled
            // a second time.
            if (frame == old) {
                return;
            }
            current_frame = frame;
            // The old frame is disabled before the new one is enabled.
            if (old != null) {
                old.impl.disable();
            }
            frame.impl.enable();
        }
    }

    /**
     * A null label shows nothing.
     */
    static void setSoftButtonLabels(String softLeft, String softRight) {
        // The left label goes to SOFT_KEY_1 and the right to SOFT_KEY_2, and the emulator is asked
        // to repaint.
        softLabels[Frame.SOFT_KEY_1] = softLeft != null ? softLeft : "";
        softLabels[Frame.SOFT_KEY_2] = softRight != null ? softRight : "";
        screenChanged();
    }

    /**
     * Fills the whole screen with the frame default background, then asks the emulator to repaint.
     */
    static void clearDisplay() {
        java.awt.Graphics g = screen.getGraphics();
        g.setColor(new java.awt.Color(Frame.defaultBackground));
        g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
        g.dispose();
        screenChanged();
    }

    static {
        // Runs once, when the class is first loaded.
        try {
            initDisplay();
            EventHandler.start();
            ScreenUpdater.start();
        } catch (Throwable e) {
            // In case of an exception, exit the application
            Launcher.exception = e;
            System.exit(-1);
        }
    }
}
