/*
 * Opens the emulator page with an application class that cannot be loaded. It then checks three
 * things: standard error names the ClassNotFoundException, every thread running emulator code
 * ends, and no thread dies with an uncaught exception.
 */
import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import apps.Page;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The emulator page naming an application class that is not there. */
class EmulatorMissingAppTest {
    @Test
    void tellsWhyTheApplicationDoesNotStartAndStopsLoading() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Standard error is swapped for a buffer before the page opens, so the emulator's report
        // can be searched; autoflush pushes each println into the buffer at once.
        System.setErr(new PrintStream(err, true));
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        Page.open("apps.Missing");
        until(() -> err.toString().contains("ClassNotFoundException: apps.Missing"));
        // Loading has stopped only when no live thread has an iAppliEmulator frame on its stack.
        until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t ->
            Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().equals("iAppliEmulator"))));
        assertEquals(List.of(), uncaught);
    }
}
