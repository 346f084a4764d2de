/*
 * Checks that Launcher.main rejects bad launch requests by starting it in a child JVM for each
 * case and reading the exit status and the merged output. Each case row holds the expected message
 * first and the launcher arguments after it. launch builds the classpath and command line that
 * every row shares.
 */
package com.ixvano.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** What Launcher.main refuses: each ends the process with -1. */
class LauncherRefusalTest {
    /** Runs the Launcher in a new process; gives its exit code and what it printed. */
    static Object[] launch(String... args) throws Exception {
        // The classpath adds the jar or directory that holds javax.microedition.io.Connection,
        // found through its code source, so the child JVM sees those platform classes.
        String cp = String.join(File.pathSeparator, "target/classes", "target/test-classes",
                new File(javax.microedition.io.Connection.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        List<String> cmd = new ArrayList<>(Arrays.asList("java", "-Djava.awt.headless=true", "-cp", cp, "com.ixvano.ui.Launcher"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS), "the process ended");
        return new Object[] {p.exitValue(), new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8)};
    }

    @Test
    void refusesAnUnknownTypeANonApplicationAndAConciergeThatIsNoMApplication() throws Exception {
        String[][] cases = {
            {"unknown launch type", "-t", "9", "apps.CanvasApp"},
            {"must be IApplication class", "java.lang.String"},
            {"must be MApplication", "-t", "3", "apps.CanvasApp"},
        };
        for (String[] c : cases) {
            Object[] r = launch(Arrays.copyOfRange(c, 1, c.length));
            // An exit of -1 shows up as status 255, its low eight bits.
            assertEquals(255, r[0], c[0]);
            assertTrue(((String) r[1]).contains(c[0]), (String) r[1]);
        }
    }
}
