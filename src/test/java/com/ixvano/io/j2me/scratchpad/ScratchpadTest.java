/*
 * Checks the scratchpad protocol of Connector. It covers data that outlives a process, one writer
 * or many readers per area, limits on index, position, length and mode, writes past an area's end,
 * and closed or wrong-direction use. The restart test runs apps.ScratchpadApp twice in a child JVM
 * whose working directory is a temporary folder, where the scratchpad file then lies.
 */
package com.ixvano.io.j2me.scratchpad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvano.io.ConnectionException;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scratchpads through Connector. The rule tests below never flush an output stream, so they
 * write no file into this process's working directory.
 */
class ScratchpadTest {
    /** Runs apps.ScratchpadApp from the Launcher in a new process working in dir; gives its output. */
    static String launch(File dir, String... args) throws Exception {
        String cp = String.join(File.pathSeparator, new File("target/classes").getAbsolutePath(),
                new File("target/test-classes").getAbsolutePath(),
                new File(Connection.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true", "-cp", cp, "com.ixvano.ui.Launcher", "apps.ScratchpadApp"));
        cmd.addAll(Arrays.asList(args));
        // Merging stderr into stdout gives one output to read, which is also the assertion message
        // if the exit value is not 0.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS), "the process ended");
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    @Test
    void whatAnApplicationWritesIsReadAfterARestart(@TempDir Path dir) throws Exception {
        String out = launch(dir.toFile(), "write", "kept across runs");
        assertTrue(out.contains("wrote"), out);
        // The file is 10240 bytes after a short text was written, so the whole area is saved, not
        // just the bytes written; the bounds below use the same 10240.
        assertEquals(10240, dir.resolve("scratchpad12.dat").toFile().length());
        // 16 is the length of "kept across runs", the text the first run wrote.
        out = launch(dir.toFile(), "read", "16");
        assertTrue(out.contains("read:kept across runs"), out);
    }

    static void assertStatus(int status, Executable e) {
        assertEquals(status, assertThrows(ConnectionException.class, e).getStatus());
    }

    @Test
    void oneWriterAtATimeAndNoReaderWhileWriting() throws Exception {
        Connection w = Connector.open("scratchpad:///1", Connector.WRITE);
        // While area 1 has a writer, a second open of it, for reading or for both, gets status 3;
        // area 2 is separate and opens.
        assertStatus(3, () -> Connector.open("scratchpad:///1;pos=10", Connector.READ_WRITE));
        assertStatus(3, () -> Connector.open("scratchpad:///1", Connector.READ));
        Connector.open("scratchpad:///2", Connector.WRITE).close();
        w.close();
        Connection r1 = Connector.open("scratchpad:///1", Connector.READ);
        Connection r2 = Connector.open("scratchpad:///1", Connector.READ);
        assertStatus(3, () -> Connector.open("scratchpad:///1", Connector.WRITE));
        r1.close();
        // The second close must not release r2's hold: READ_WRITE is still refused until r2
        // closes.
        r1.close();
        assertStatus(3, () -> Connector.open("scratchpad:///1", Connector.READ_WRITE));
        r2.close();
        Connector.open("scratchpad:///1", Connector.READ_WRITE).close();
    }

    @Test
    void refusesPositionsLengthsIndexesAndModesOutOfRange() throws Exception {
        // pos 10241, pos 0 with length 10241, and pos 10000 with length 241 (ending at 10241) each
        // pass the 10240 bytes by one. A length with no pos is refused, as are indexes 16 and -1.
        String[] bad = {"///3;pos=10241", "///3;pos=-1", "///3;pos=0,length=10241", "///3;pos=10000,length=241",
            "///3;pos=1,length=-1", "///3;length=5", "///16", "///-1"};
        for (String url : bad) {
            assertThrows(IllegalArgumentException.class, () -> Connector.open("scratchpad:" + url, Connector.WRITE), url);
        }
        assertThrows(IllegalArgumentException.class, () -> Connector.open("scratchpad:///3", 0));
        assertThrows(IllegalArgumentException.class, () -> Connector.open("scratchpad:///3", 4));
        // The edges themselves are allowed: pos at 10240, and on index 15 pos 10000 with length
        // 240, ending exactly at 10240.
        Connector.open("scratchpad:///3;pos=10240", Connector.WRITE).close();
        Connector.open("scratchpad:///15;pos=10000,length=240", Connector.READ_WRITE).close();
    }

    @Test
    void writingPastTheAreaFails() throws Exception {
        OutputConnection c = (OutputConnection) Connector.open("scratchpad:///4;pos=10236", Connector.WRITE);
        OutputStream out = c.openOutputStream();
        // Bytes 10236 to 10239 fill the area to its end, so the next byte fails with status 11.
        out.write(new byte[] {1, 2, 3, 4});
        assertStatus(11, () -> out.write(5));
        c.close();
        c = (OutputConnection) Connector.open("scratchpad:///4;pos=0,length=3", Connector.WRITE);
        OutputStream out2 = c.openOutputStream();
        // A length of 3 caps the stream, so 4 bytes in one write fail the same way.
        assertStatus(11, () -> out2.write(new byte[4]));
        c.close();
    }

    @Test
    void aClosedConnectionOrStreamAndTheWrongDirectionAreIllegalStates() throws Exception {
        InputConnection c = (InputConnection) Connector.open("scratchpad:///5", Connector.READ);
        InputStream in = c.openInputStream();
        c.close();
        assertStatus(ConnectionException.ILLEGAL_STATE, () -> c.openInputStream());
        assertEquals(0, in.read());
        in.close();
        assertStatus(ConnectionException.ILLEGAL_STATE, () -> in.read());
        // A READ connection casts to OutputConnection, but asking it for an output stream is an
        // illegal state, and the same holds for input on a WRITE one.
        OutputConnection r = (OutputConnection) Connector.open("scratchpad:///5", Connector.READ);
        assertStatus(ConnectionException.ILLEGAL_STATE, () -> r.openOutputStream());
        r.close();
        InputConnection w = (InputConnection) Connector.open("scratchpad:///5", Connector.WRITE);
        assertStatus(ConnectionException.ILLEGAL_STATE, () -> w.openInputStream());
        w.close();
    }
}
