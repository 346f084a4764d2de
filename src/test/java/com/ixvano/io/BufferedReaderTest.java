/*
 * Checks BufferedReader with buffers of 3 and 4 chars, so lines, marks and skips cross refills. It
 * reads lines of Shift_JIS text with each kind of line ending, then marks, skips and resets within
 * and beyond the mark's limit.
 */
package com.ixvano.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import org.junit.jupiter.api.Test;

class BufferedReaderTest {
    @Test
    void readsLinesOfShiftJisTextThroughASmallBuffer() throws IOException {
        byte[] bytes = "一行目\r\n二行目\rthird\n\nlast".getBytes("Shift_JIS");
        BufferedReader r = new BufferedReader(new SJIS_Reader().open(new ByteArrayInputStream(bytes), "SJIS"), 4);
        String[] lines = {"一行目", "二行目", "third", "", "last", null};
        for (String line : lines) {
            assertEquals(line, r.readLine());
        }
    }

    @Test
    void readsSkipsMarksAndResetsAcrossRefills() throws IOException {
        BufferedReader r = new BufferedReader(new StringReader("abcdefghij\r\nklm"), 3);
        assertEquals('a', r.read());
        r.mark(5);
        assertEquals(4, r.skip(4));
        r.reset();
        char[] c = new char[5];
        int n = 0;
        while (n < 5) {
            n += r.read(c, n, 5 - n);
        }
        assertEquals("bcdef", new String(c));
        r.reset();
        // A skip of 6 chars passes the limit of 5 given to mark, so the mark is dropped and reset
        // fails; the skip still consumed b through g, which leaves "hij" before the CRLF.
        assertEquals(6, r.skip(6));
        assertThrows(IOException.class, r::reset);
        assertEquals("hij", r.readLine());
        assertEquals('k', r.read());
        r.close();
        assertThrows(IOException.class, r::read);
    }
}
