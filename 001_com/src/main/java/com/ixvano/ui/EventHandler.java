package com.ixvano.ui;

import com.ixvano.dojaemu.sys.TimerTable;
import com.ixvano.opt.ui.PointingDeviceImpl;

import java.io.DataInput;
import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

/**
 * Reads three-int events from the "events:" connection and dispatches them on one thread. A dialog
 * can take key and timer events through getNextEvent while this thread goes on taking all other
 * types.
 */
public class EventHandler implements Runnable {
    private int[] eventBuffer = new int[3];
    private boolean hasEventInBuffer = false;
    private volatile boolean waitingKeyEvent = false;
    private static DataInput eventSource;

    /**
     * Bit n accepts event type n, so this mask covers every type, whichever bit it tests.
     */
    private static final int ALL_EVENTS = 0xffffffff;
    // Key pressed, key released and timer events
    private static final int DIALOG_EVENT_MASK = (1 << Display.KEY_PRESSED_EVENT) | (1 << Display.KEY_RELEASED_EVENT) | (1 << Display.TIMER_EXPIRED_EVENT);
    private static final int AUDIO_MEDIA_TYPE = 0;
    private static final int VISUAL_MEDIA_TYPE = 1;

    private static EventHandler instance;
    private static Thread eventThread;
    private static int keypadState;

    /**
     * System event types 10 to 13 reach MApplication.processSystemEvent as 1 to 4.
     */
    private static final int MAPPLI_EVENT_BASE=9;
    private static final int KEY_APD = 23;
    private static final int KEY_RUP = 25;

    static void start() {
        try {
            // Create the event source
            InputConnection c = (InputConnection) Connector.open("events:");
            // Each call opens a new connection and starts another event thread, reusing the same
            // instance.
            eventSource = (DataInput) c.openInputStream();

            // Create and start the event thread
            if (instance==null) { instance=new EventHandler(); }
            instance._start();

        } catch (java.io.IOException e) {
            // Without events the application cannot run: Display's start ends it.
            e.printStackTrace();
            throw new RuntimeException(e.toString());
        }
    }


    protected EventHandler() {
    }

    void _start() {
        Thread t = new Thread(this);
        // Below Thread.NORM_PRIORITY, which is 5.
        t.setPriority(3);
        eventThread = t;
        eventThread.start();

    }
    /**
     * This method gets the next event whose type is specified by the given event mask.
     * Blocks until the event is ready.
     *
     * @param event This 3-int array is filled with the contents of the event: the first is the event type,
     *              the second is usually the key code,
     *              the third is an extra argument.
     * @param mask  Bitmask of acceptable events
     */
    void getNextEvent(int[] event, int mask) throws IOException {

        // Indicate if we're waiting for a dialog event
        if (mask == DIALOG_EVENT_MASK) { waitingKeyEvent = true;  }

        // Only one thread reads the stream at a time, and all of them share the single read-ahead
        // event.
        try {
            synchronized(this) {// Getting events must be atomic
                for(;;) {// Don't give up until we get a matching event
                    int type, code, modifiers;

                    // An event read ahead stays buffered until a caller whose mask and dialog
                    // state accept it consumes it. Every other caller waits.
                    if (!hasEventInBuffer) {
                        // Read an event from the event source
                        type = eventSource.readInt();
                        code = eventSource.readInt();
                        modifiers = eventSource.readInt();

                        // Now buffer it (we read ahead) 
                        eventBuffer[0] = type;
                        eventBuffer[1] = code;
                        eventBuffer[2] = modifiers;
                        hasEventInBuffer = true;
                    }

                    else {
                        // Get event from the buffer 
                        type = eventBuffer[0];
                        code = eventBuffer[1];
                        modifiers = eventBuffer[2];
                    }

                    // Java uses only the low five bits of an int shift count, so type 39 tests the
                    // same bit as type 7.
                    if (((1 << (type & 0xff)) & mask) != 0) {// If it's the right type
                        // Key and timer events are held back for a waiting dialog
                        if ((mask == DIALOG_EVENT_MASK) ||
                                (type != Display.KEY_PRESSED_EVENT &&
                                type != Display.KEY_RELEASED_EVENT &&
                                type != Display.TIMER_EXPIRED_EVENT) ||
                                !waitingKeyEvent) {


                            //Return it to the caller
                            event[0] = type;
                            // This is reached when the dialog is the caller, the type is not 0, 1
                            // or 7, or no dialog is waiting.
                            event[1] = code;
                            event[2] = modifiers;

                            // Clearing the buffer makes the next caller read a new event instead
                            // of seeing this one again.
                            hasEventInBuffer = false;// buffered event used up

                            // The flag is cleared only after the dialog has received one event, so
                            // each dialog call gets exactly one event.
                            if (mask == DIALOG_EVENT_MASK) {  waitingKeyEvent = false;  }
                            // Wakes callers blocked in wait() so they re-check the buffer.
                            this.notifyAll();// Let others do the same
                            return;
                        }

                    }
                    // If we get here, it wasn't an event type we wanted. The run loop waits only
                    // while a dialog does; otherwise it widens its mask below at once.
                    if (waitingKeyEvent || mask == DIALOG_EVENT_MASK) { this.wait(); } // wait for notification from another thread
                    
                    // The run loop asked with key and timer bits removed. Once no dialog waits, it
                    // widens back to every type so those events are not left stuck in the buffer.
                    if (!waitingKeyEvent && mask != DIALOG_EVENT_MASK)  {
                        mask = ALL_EVENTS;
                    }
                }
            }// synchronized 
        } catch (InterruptedException e) {
            // The buffered event stays in place for the next caller.
            throw new InterruptedIOException();
        }
    }



    /********************************************
    * Run loop
    ********************************************/


    public  void run() {

        // One array is reused for every event this thread handles.
        int[] event = new int[3];

        while(true) {
            try{
                while(true) {
                    // Get the next event; while a dialog waits for key events, take everything else
                    int type, code;
                    if (waitingKeyEvent) { getNextEvent(event, ALL_EVENTS & ~DIALOG_EVENT_MASK); }
                    else { getNextEvent(event, ALL_EVENTS);   }

                    // An ended application gets no more events.
                    if (!IApplication.alive) {
                        continue;
                    }
                    // Only the low byte is used for dispatch. getNextEvent matches its mask on the
                    // same byte.
                    type = event[0] & 0xff; // the low byte holds the event type
                    switch(type) {
                    case Display.KEY_PRESSED_EVENT:
                    case Display.KEY_RELEASED_EVENT:
                        code = event[1];
                        handleKeyEvent(type, code);
                        break;
                    case Display.RESUME_VM_EVENT:
                        handleResumeEvent(event[1]);
                        break;
                    case Display.TIMER_EXPIRED_EVENT:
                        handleTimerEvent(event[1], event[2]);
                        break;
                    case Display.MEDIA_EVENT:
                        code = event[1];
                        handleMediaEvent(code, event[2]);
                        break;

                    case 10: // system events for MApplication
                    case 11:
                    case 12:
                    case 13:{
                        code = event[1];
                        handleSystemEvent(type, code);
                        break;
                    }
                    default:
                        // ignore other events
                    } //end switch
                }

            } catch (Throwable e) {
                // Any Throwable, including an IOException from the stream, ends the inner loop.
                // The running application exits with -1, and the outer loop starts reading again.
                e.printStackTrace();
                if (IApplication.getCurrentApp() != null) {
                    IApplication.exit(-1);
                }
            }
        }

    }



    //
    // These are helper methods invoked from the event loop to handle specific event types
    //


    /** 获得按键 */
    static int getKeyEvent() {
        // instance is null until start() has run.
        return instance._getKeyEvent();
    }

    /**
     * Waits for the next key event and returns its code, with bit 256 set for a release. Timer
     * events that come meanwhile are handled here.
     */
    int _getKeyEvent() {
        int[] event = new int[3];
        for (;;) {
            try {
                getNextEvent(event, DIALOG_EVENT_MASK);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
            int type = event[0] & 0xff;
            if (type == Display.TIMER_EXPIRED_EVENT) {
                handleTimerEvent(event[1], event[2]);
                continue;
            }
            trackKeypad(type, event[1]);
            return type == Display.KEY_RELEASED_EVENT ? event[1] | 256 : event[1];
        }
    }

    /**
     * Bit n is set while key code n is held down.
     */
    static int getKeypadState() {
        return keypadState;
    }

    /**
     * Group 0 holds key codes 0 to 31, the only keys the handset has.
     */
    static int getKeypadState(int group) {
        return group == 0 ? keypadState : 0;
    }

    static void resetKeypadState() {
        keypadState = 0;
    }

    static int waitForInputMethodEventOnCanvas() {
        return instance._waitForInputMethodEvent();
    }

    static int waitForInputMethodEvent() {
        return instance._waitForInputMethodEvent();
    }

    /**
     * Blocks until the handset's input screen is committed (0) or canceled (1).
     */
    int _waitForInputMethodEvent() {
        return InputScreen.waitForResult();
    }

    private static void handleTimerEvent(int id, int timerType) {
        // Timer and ShortTimer events share this type and are
        // told apart by the third value.
        // Timer types other than 0 and 1 are dropped.
        if (timerType==0) {
            // A Timer event
            TimerTable.fireTimerEvent(id);
        } else if (timerType==1) {
            // a ShortTimer event
            ShortTimer.fireTimerEvent(id);
        }
    }

    private static void trackKeypad(int type, int code) {
        // Track pressed keys in the keypad bitmask
        if (code >= 0 && code < 32) {
            if (type == Display.KEY_PRESSED_EVENT) keypadState |= 1 << code;
            else keypadState &= ~(1 << code);
        }
    }

    private void handleKeyEvent(int type, int code) {
        trackKeypad(type, code);

        Frame frame = Display.getCurrent();
        // The APD and RUP keys never reach frame.processEvent. On a Canvas, an APD press sets
        // APD_MOVING to 1 and its release sets it back to 0, and both values are passed to the
        // native side.
        if (code == KEY_APD) {
            if (type == Display.KEY_PRESSED_EVENT) {
                if (frame!=null && frame instanceof Canvas) {
                    frame.processEvent(64, 20);
                    PointingDeviceImpl.startApd();
                    APD_MOVING=1;
                    ApdXYInit0(APD_MOVING);
                }

            } else if (type == Display.KEY_RELEASED_EVENT) {
                if (frame!=null && frame instanceof Canvas) {
                    APD_MOVING=0;
                    ApdXYInit0(APD_MOVING);
                }
            }
            return;
        } else if (code == KEY_RUP) {

            if (type == Display.KEY_PRESSED_EVENT) {
                PointingDeviceImpl.clearApdCanvas();
            }
            return;
        }
        if (frame != null) {
            frame.processEvent(type, code);
        }
    }

    private static void ApdXYInit0(int keyFlag) {
        com.ixvano.opt.ui.ApdDevice.xyInit(keyFlag);
    }

    private static void handleMediaEvent(int code, int mediaId) {
        // The high 16 bits give the media type and the low 16 bits the event kind; the third int
        // is the media id. For example, code 0x00010003 with id 5 tells VisualPresenter that media
        // 5 completed. Types other than 0 and 1, including negative ones from the arithmetic
        // shift, are ignored.
        int mediaType = (code & 0xffff0000) >> 16;
        int kind = code & 0xffff;

        switch (mediaType) {
        case AUDIO_MEDIA_TYPE:
            AudioPresenter.fireMediaEvent(kind, mediaId);
            break;
        case VISUAL_MEDIA_TYPE:
            VisualPresenter.fireMediaEvent(kind, mediaId);
            break;
        }
    }

    /*
     * This method handles the "resume" event.
     * This method is called by the event thread.
     */
    private static void handleResumeEvent(int code) {
        // Notify the Frame
        Frame f = Display.getCurrent();
        // The frame is redrawn and gets event 4 before the application's resume callback. The
        // callback runs only when code is 0.
        if (f != null)
            f.impl.shown();
        if (f != null) f.processEvent(Display.RESUME_VM_EVENT, 0);
        // code为0时调用应用程序的resume回调
        if (code == 0) {
            IApplication app = IApplication.getCurrentApp();
            if (app != null)
                app.resume();
        }
    }

    /*
    * This method forwards system events to the current MApplication.
    * This method is called by the event thread.
    */
    private static void handleSystemEvent(int type, int code) {
        // Applications that are not an MApplication ignore system events. Type 10 also re-shows
        // the current frame before it is forwarded.
        IApplication app=IApplication.getCurrentApp();
        if (app instanceof MApplication) {
            if (type==10) {
                Frame f = Display.current_frame;
                if (f != null) f.impl.shown();
            }
            MApplication mapp=(MApplication) app;
            mapp.processSystemEvent(type-MAPPLI_EVENT_BASE,code);
        }
    }


/**
 * This is 1 while the APD key is held on a Canvas, and 0 otherwise.
 */
public static int APD_MOVING=0;

}
