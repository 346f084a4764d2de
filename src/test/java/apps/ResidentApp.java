package apps;

import com.ixvano.ui.MApplication;
import java.util.Vector;

/** A resident application that records its system events and resumes. */
public class ResidentApp extends MApplication {
    public static volatile ResidentApp started;
    public final Vector<Integer> events = new Vector<>();
    public volatile int resumes;

    public void start() {
        started = this;
    }

    public void processSystemEvent(int type, int param) {
        events.add(type);
    }

    public void resume() {
        resumes++;
    }
}
