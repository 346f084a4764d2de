/*
 * Starts CanvasApp with a key position file holding only six numbers, then stops the applet as a
 * host would. The thread running emulator code must end within ten seconds, the application must
 * no longer be alive, and no thread may fail with an uncaught exception.
 */
import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import apps.CanvasApp;
import apps.Page;
import java.applet.Applet;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The emulator page with a key position file that ends early, until the host stops it. */
class EmulatorStopTest {
    @Test
    void aShortKeyFileStillStartsTheApplicationAndStopEndsThePage() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        Applet applet = (Applet) Page.open("apps.CanvasApp", "2 2 48 24 194 2");
        until(() -> CanvasApp.started != null && CanvasApp.started.canvas.paints > 0);
        // The runner is found before stop, by an iAppliEmulator frame on its stack, so that it can
        // be joined afterwards; get fails the test if there is none.
        Thread runner = Thread.getAllStackTraces().keySet().stream()
            .filter(t -> Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().equals("iAppliEmulator")))
            .findFirst().get();
        try {
            applet.stop();
        } catch (NullPointerException e) {
            // from Display.setCurrent(null) at its end, which the host catches
        }
        // join gives up after 10 seconds without failing, so isAlive decides the outcome.
        runner.join(10000);
        assertFalse(runner.isAlive());
        assertFalse(CanvasApp.started.isAlive());
        assertEquals(List.of(), uncaught);
    }
}
