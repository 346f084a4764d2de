/*
 * Plays one sound through an AudioPresenter in response to key presses and shows the media events
 * it receives. start loads the sound, gives it to the presenter, registers this object as the
 * presenter's listener and shows a Canvas. Each key press then calls one presenter method, and
 * each reported event is appended to events and repaints the list.
 */
package apps;

import com.ixvano.ui.AudioPresenter;
import com.ixvano.ui.Canvas;
import com.ixvano.ui.Display;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.IApplication;
import com.ixvano.ui.MediaListener;
import com.ixvano.ui.MediaManager;
import com.ixvano.ui.MediaPresenter;
import com.ixvano.ui.MediaSound;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Canvas that plays beep.wav of its resources (0.3 s): SELECT plays it once, 4 plays it over and
 * over (loop 0), 1 pauses, 2 restarts and 3 stops it. It records the listener's events as they
 * come and shows them.
 */
public class SoundApp extends IApplication implements MediaListener {
    public static volatile SoundApp started;
    /**
     * mediaAction adds to this list and paint reads it; copy-on-write lets paint format a snapshot
     * while events arrive.
     */
    public final List<Integer> events = new CopyOnWriteArrayList<>();
    public AudioPresenter presenter;
    public MediaSound sound;
    public Canvas canvas;

    public void start() {
        try {
            sound = MediaManager.getSound("resource:///apps/beep.wav");
            sound.use();
        } catch (Exception e) {
            // start declares no checked exception, so a failed load is rethrown unchecked before
            // the presenter or canvas is set up.
            throw new RuntimeException(e);
        }
        presenter = AudioPresenter.getAudioPresenter();
        presenter.setSound(sound);
        presenter.setMediaListener(this);
        canvas = new Canvas() {
            public void paint(Graphics g) {
                g.lock();
                g.setColor(Graphics.getColorOfName(Graphics.WHITE));
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(Graphics.getColorOfName(Graphics.BLACK));
                g.drawString("events " + events, 4, 20);
                g.unlock(true);
            }

            public void processEvent(int type, int param) {
                if (type != Display.KEY_PRESSED_EVENT) {
                    return;
                }
                switch (param) {
                case Display.KEY_SELECT:
                    // The attribute is set before every play, -1 here and 0 under KEY_4, so each
                    // key plays with its own value whichever key came before.
                    presenter.setAttribute(128, -1);
                    presenter.play();
                    break;
                case Display.KEY_4:
                    presenter.setAttribute(128, 0);
                    presenter.play();
                    break;
                case Display.KEY_1:
                    presenter.pause();
                    break;
                case Display.KEY_2:
                    presenter.restart();
                    break;
                case Display.KEY_3:
                    presenter.stop();
                    break;
                }
            }
        };
        Display.setCurrent(canvas);
        // This is written last; as a volatile write, it makes the fields set above visible to a
        // thread that reads it non-null.
        started = this;
    }

    public void mediaAction(MediaPresenter source, int type, int param) {
        events.add(type);
        canvas.repaint();
    }
}
