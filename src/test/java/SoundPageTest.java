/*
 * Opens the emulator page with apps.SoundApp, sends a full Enter keystroke, and waits until the
 * listener has heard AUDIO_COMPLETE. The recorded events must then be exactly AUDIO_PLAYING
 * followed by AUDIO_COMPLETE, with nothing before, between or repeated.
 */
import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import apps.SoundApp;
import com.ixvano.ui.AudioPresenter;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.util.List;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** apps.SoundApp on the emulator page (run under Xvfb): a key plays its sound. */
class SoundPageTest {
    @Test
    void aKeyPlaysTheSoundAndTheListenerHearsItPlayAndComplete() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Component applet = apps.Page.open("apps.SoundApp");
        until(() -> SoundApp.started != null);
        applet.dispatchEvent(new KeyEvent(applet, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        applet.dispatchEvent(new KeyEvent(applet, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        until(() -> SoundApp.started.events.contains(AudioPresenter.AUDIO_COMPLETE));
        // List equality compares element by element, so the order of the two events is checked as
        // well.
        assertEquals(List.of(AudioPresenter.AUDIO_PLAYING, AudioPresenter.AUDIO_COMPLETE), SoundApp.started.events);
    }
}
