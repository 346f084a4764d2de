/*
 * Checks the results UtilApp worked out when the Launcher started it: two jar entries, MD5 and
 * SHA-1 digests, and Base64 and URL coding. The other tests call MessageDigest, ScheduleDate,
 * JarInflater, Base64 and URLDecoder directly for edge cases and refusals. launch() waits for the
 * application and rethrows any failure it recorded, so every test fails with that cause.
 */
package com.ixvano.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import apps.Await;
import apps.UtilApp;
import com.ixvano.net.URLDecoder;
import com.ixvano.util.Base64;
import com.ixvano.util.JarFormatException;
import com.ixvano.util.JarInflater;
import com.ixvano.util.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The utility classes as an application started by the Launcher uses them. */
class UtilAppTest {
    static UtilApp app;

    @BeforeAll
    static void launch() throws Throwable {
        Launcher.main(new String[] {"apps.UtilApp"});
        // Unlike a bare read of the field, this waits until the application has published itself.
        Await.until(() -> UtilApp.started != null);
        app = UtilApp.started;
        if (app.failure != null) {
            throw app.failure;
        }
    }

    @Test
    void readsTwoEntriesOfAJar() {
        // "hello, jar" three times with single spaces is 10 + 1 + 10 + 1 + 10 = 32 characters, and
        // that is the inflated size the entry reports.
        assertEquals("hello, jar hello, jar hello, jar", app.deflated);
        assertEquals(32, app.deflatedSize);
        assertEquals("stored", app.stored);
    }

    @Test
    void digestsWithMd5AndSha1() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HexFormat.of().formatHex(app.md5));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HexFormat.of().formatHex(app.sha1));
    }

    @Test
    void digestOfAnInputCompletesTheDataGivenBefore() {
        for (String name : new String[] {"MD5", "SHA-1"}) {
            MessageDigest whole = MessageDigest.getInstance(name);
            whole.update("abc".getBytes());
            MessageDigest parts = MessageDigest.getInstance(name);
            parts.update("a".getBytes());
            // digest(input) adds the input to the data already given, so "a" followed by "bc" must
            // equal "abc" in one piece.
            assertArrayEquals(whole.digest(), parts.digest("bc".getBytes()), name);
            // The same object is used after digest, so this also requires digest to reset it: a
            // second digest of "abc" alone must give the known value.
            assertArrayEquals(name.equals("MD5") ? app.md5 : app.sha1, parts.digest("abc".getBytes()), name);
        }
    }

    @Test
    void aYearlyDateKeeps29February() {
        com.ixvano.util.ScheduleDate date = new com.ixvano.util.ScheduleDate(com.ixvano.util.ScheduleDate.YEARLY);
        // The day is set to 1 before the month changes, so switching to February never meets a day
        // the month lacks.
        date.set(java.util.Calendar.DAY_OF_MONTH, 1);
        date.set(java.util.Calendar.MONTH, java.util.Calendar.FEBRUARY);
        date.set(java.util.Calendar.DAY_OF_MONTH, 29);
        // A yearly date must keep 29 February as set, not roll it into March.
        assertEquals(java.util.Calendar.FEBRUARY, date.get(java.util.Calendar.MONTH));
        assertEquals(29, date.get(java.util.Calendar.DAY_OF_MONTH));
    }

    @Test
    void encodesAndDecodesBase64() {
        // "Many hands" is 10 bytes, three full 3-byte groups plus one byte. That gives 4 x 4 = 16
        // characters, the last group ending in two '=' pads.
        assertEquals("TWFueSBoYW5kcw==", app.base64);
        assertEquals("Many hands", new String(app.base64Decoded));
    }

    @Test
    void encodesAndDecodesUrls() {
        // Only the ends are pinned: a space becomes '+', and '&', '=' and '/' become %26, %3D and
        // %2F, while '*' stays as it is. The round trip back to TEXT covers the rest.
        assertTrue(app.urlEncoded.startsWith("a+b%26c%3Dd%2F%"), app.urlEncoded);
        assertTrue(app.urlEncoded.endsWith("*"), app.urlEncoded);
        assertEquals(UtilApp.TEXT, app.urlDecoded);
    }

    @Test
    void refusesBadDataUseAfterCloseAndMissingEntries() throws Exception {
        byte[] jar = UtilApp.jar();
        // Each corruption must be caught when the inflater is built, not later on a read: text
        // that is no jar, a jar cut short by one byte, and one flipped byte.
        assertThrows(JarFormatException.class, () -> new JarInflater("not a jar".getBytes()));
        assertThrows(JarFormatException.class, () -> new JarInflater(Arrays.copyOf(jar, jar.length - 1)));
        byte[] bad = jar.clone();
        bad[60] ^= 0x55; // inside the manifest's deflated data
        assertThrows(JarFormatException.class, () -> new JarInflater(bad));

        JarInflater inflater = new JarInflater(jar);
        // A missing entry gives a null stream and a size of -1, not an exception.
        assertNull(inflater.getInputStream("missing.txt"));
        assertEquals(-1, inflater.getSize("missing.txt"));
        inflater.close();
        // After close, getInputStream still answers null, while getSize throws the package's own
        // IllegalStateException rather than java.lang's.
        assertNull(inflater.getInputStream("data.bin"));
        assertThrows(com.ixvano.lang.IllegalStateException.class, () -> inflater.getSize("data.bin"));

        MessageDigest md5 = MessageDigest.getInstance("MD5");
        assertFalse(MessageDigest.isEqual(md5.digest("abc".getBytes()), md5.digest("abd".getBytes())));
        assertTrue(MessageDigest.isEqual(md5.digest("abc".getBytes()), app.md5));

        // '!' is outside the Base64 alphabet, and "100%" ends in a '%' with no two hex digits
        // after it.
        assertThrows(IllegalArgumentException.class, () -> Base64.decode("TW!u"));
        assertThrows(IllegalArgumentException.class, () -> URLDecoder.decode("100%"));
    }
}
