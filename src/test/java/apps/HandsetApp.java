package apps;

import com.ixvano.ui.Canvas;
import com.ixvano.ui.Display;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.Image;
import com.ixvano.ui.MApplication;

/**
 * An application of the handset's own services: a white Canvas that draws the picture it is
 * given at (10, 10) and records the events it gets. It is an MApplication, so it can be started
 * as a concierge (launch type 3) too.
 */
public class HandsetApp extends MApplication {
    public static volatile HandsetApp started;
    public HandsetCanvas canvas;

    public void start() {
        canvas = new HandsetCanvas();
        Display.setCurrent(canvas);
        started = this;
    }

    public class HandsetCanvas extends Canvas {
        public volatile Image picture;
        public volatile int paints;
        public volatile int lastType = -1, lastParam = -1;

        public void paint(Graphics g) {
            g.lock();
            g.setColor(Graphics.getColorOfName(Graphics.WHITE));
            g.fillRect(0, 0, getWidth(), getHeight());
            if (picture != null) {
                g.drawImage(picture, 10, 10);
            }
            g.unlock(true);
            paints++;
        }

        public void processEvent(int type, int param) {
            lastType = type;
            lastParam = param;
        }
    }
}
