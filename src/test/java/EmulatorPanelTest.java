import static apps.Await.until;

import apps.Page;
import apps.PanelApp;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The emulator page with a Panel: its buttons act on the key release that the page hands on. */
class EmulatorPanelTest {
    @Test
    void aButtonOnThePanelActsOnTheReleaseFromThePage() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Component applet = Page.open("apps.PanelApp");
        until(() -> PanelApp.started != null);
        Thread.sleep(300);
        applet.dispatchEvent(new KeyEvent(applet, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        applet.dispatchEvent(new KeyEvent(applet, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        until(() -> PanelApp.started.heard.contains("action 1 20 Button"));
    }
}
