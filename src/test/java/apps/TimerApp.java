/*
 * Grows two bars on a Canvas, one for each kind of timer. A ShortTimer's expiries reach the canvas
 * as events, and a repeating Timer's expiries call timerExpired on this object. Each expiry bumps
 * its counter and repaints, and paint draws each counter as the width of its bar in pixels, so
 * after 50 expiries a bar is 50 pixels wide.
 */
package apps;

import com.ixvano.ui.Canvas;
import com.ixvano.ui.Display;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.IApplication;
import com.ixvano.ui.ShortTimer;
import com.ixvano.util.Timer;
import com.ixvano.util.TimerListener;

/**
 * A Canvas that repaints on a ShortTimer (red bar) and on a Timer (blue bar), each bar one pixel
 * longer at each expiry.
 */
public class TimerApp extends IApplication implements TimerListener {
    public static volatile TimerApp started;
    public TimerCanvas canvas;
    public Timer timer;
    public volatile int shortTicks, timerTicks;

    public void start() {
        canvas = new TimerCanvas();
        Display.setCurrent(canvas);
        ShortTimer.getShortTimer(canvas, 1, 30, true).start();
        timer = new Timer();
        timer.setTime(30);
        timer.setRepeat(true);
        timer.setListener(this);
        timer.start();
        started = this;
    }

    public void timerExpired(Timer source) {
        timerTicks++;
        canvas.repaint();
    }

    public class TimerCanvas extends Canvas {
        public void paint(Graphics g) {
            g.lock();
            g.setColor(Graphics.getColorOfName(Graphics.WHITE));
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Graphics.getColorOfName(Graphics.RED));
            g.fillRect(0, 0, shortTicks, 10);
            g.setColor(Graphics.getColorOfName(Graphics.BLUE));
            g.fillRect(0, 20, timerTicks, 10);
            g.unlock(true);
        }

        public void processEvent(int type, int param) {
            // Only TIMER_EXPIRED_EVENTs whose param is 1, the value start passes to getShortTimer,
            // count toward the red bar.
            if (type == Display.TIMER_EXPIRED_EVENT && param == 1) {
                shortTicks++;
                repaint();
            }
        }
    }
}
