/*
 * A test application whose Canvas paints a fixed scene and keeps the last key event's type, key
 * and keypad state in volatile fields, which test threads poll. start publishes the instance in
 * started only after the canvas is current, so a test that sees started set also sees canvas set.
 * A press of SOFT2 terminates the application.
 */
package apps;

import com.ixvano.ui.Canvas;
import com.ixvano.ui.Display;
import com.ixvano.ui.Frame;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.IApplication;
import com.ixvano.ui.Image;

/**
 * A Canvas application for the tests: shapes in several colours, text and an off-screen image;
 * it shows the last key and the keypad state, and SOFT2 ends it.
 */
public class CanvasApp extends IApplication {
    /**
     * Written by the application thread and read by test threads, hence volatile; it stays null
     * until start finishes.
     */
    public static volatile CanvasApp started;
    public AppCanvas canvas;

    public void start() {
        canvas = new AppCanvas();
        canvas.setSoftLabel(Frame.SOFT_KEY_1, "Menu");
        canvas.setSoftLabel(Frame.SOFT_KEY_2, "Exit");
        Display.setCurrent(canvas);
        started = this;
    }

    public class AppCanvas extends Canvas {
        /**
         * -1 means no key seen yet; paints counts finished paint calls, and tests wait for it to
         * be above zero before reading pixels.
         */
        public volatile int lastType = -1, lastKey = -1, keypad;
        public volatile String entered;
        public volatile int paints;

        public void paint(Graphics g) {
            g.lock();
            g.setColor(Graphics.getColorOfName(Graphics.WHITE));
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Graphics.getColorOfName(Graphics.RED));
            g.fillRect(10, 10, 50, 30);
            g.setColor(Graphics.getColorOfName(Graphics.BLUE));
            g.drawRect(70, 10, 50, 30);
            g.setColor(Graphics.getColorOfRGB(0, 128, 0));
            g.fillArc(130, 10, 40, 40, 0, 360);
            g.setColor(Graphics.getColorOfName(Graphics.BLACK));
            // The text shows lastKey and keypad, so the repaint after each key event makes the new
            // values visible.
            g.drawString("Key " + lastKey + " pad " + keypad, 10, 80);
            // The off-screen image is created anew on each paint and filled yellow before it is
            // drawn at (180, 10).
            Image off = Image.createImage(40, 20);
            Graphics og = off.getGraphics();
            og.setColor(Graphics.getColorOfName(Graphics.YELLOW));
            og.fillRect(0, 0, 40, 20);
            g.drawImage(off, 180, 10);
            g.unlock(true);
            paints++;
        }

        public void processIMEEvent(int type, String text) {
            entered = type + " " + text;
        }

        public void processEvent(int type, int param) {
            if (type == Display.KEY_PRESSED_EVENT || type == Display.KEY_RELEASED_EVENT) {
                lastType = type;
                lastKey = param;
                keypad = getKeypadState();
                repaint();
                // Only a SOFT2 press terminates, and the fields and the repaint request come
                // first, so lastKey reads KEY_SOFT2 after the end.
                if (type == Display.KEY_PRESSED_EVENT && param == Display.KEY_SOFT2) {
                    IApplication.getCurrentApp().terminate();
                }
            }
        }
    }
}
