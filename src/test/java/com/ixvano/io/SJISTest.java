/*
 * Checks the Shift_JIS readers and writers against the JDK's Shift_JIS charset. It also covers a
 * handset variant with pictograms, replacement of broken byte sequences, skipping to the end, and
 * sizeOf. The write helper rotates its text, moving the first char to the end, and read pulls
 * three chars a call so that multibyte chars straddle calls.
 */
package com.ixvano.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.cldc.i18n.StreamReader;
import com.sun.cldc.i18n.StreamWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import org.junit.jupiter.api.Test;

/** Shift_JIS text through the readers and writers as an application opens them. */
class SJISTest {
    static byte[] write(StreamWriter writer, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Writer w = writer.open(bytes, "SJIS");
        // The rest of the text goes through write(String) and the first char alone through
        // write(int), so both paths are used; the bytes therefore encode the rotated text.
        w.write(text.substring(1));
        w.write(text.charAt(0));
        w.close();
        return bytes.toByteArray();
    }

    /** Reads everything, three chars a call. */
    static String read(StreamReader reader, byte[] bytes) throws IOException {
        Reader r = reader.open(new ByteArrayInputStream(bytes), "SJIS");
        StringBuilder s = new StringBuilder();
        char[] c = new char[3];
        for (int n; (n = r.read(c, 0, c.length)) != -1; ) {
            s.append(c, 0, n);
        }
        return s.toString();
    }

    @Test
    void japaneseTextRoundTrips() throws IOException {
        String text = "日本語のテキスト、ﾊﾝｶｸとABC。";
        byte[] bytes = write(new SJIS_Writer(), text);
        String turned = text.substring(1) + text.charAt(0);
        assertArrayEquals(turned.getBytes("Shift_JIS"), bytes);
        assertEquals(turned, read(new SJIS_Reader(), bytes));
    }

    @Test
    void theHandsetVariantCarriesPictogramsAndBrokenSequencesGiveOneCharEach() throws IOException {
        byte[] bytes = write(new SJIS_i_Writer(), "\u2460\uE63E");
        assertArrayEquals(new byte[] {(byte) 0xF8, (byte) 0x9F, (byte) 0x87, 0x40}, bytes);
        // The text was written rotated, so the private-use char's bytes come first and the reader
        // returns that char before the other one.
        assertEquals("\uE63E\u2460", read(new SJIS_i_Reader(), bytes));
        assertEquals("?", new String(write(new SJIS_Writer(), "\uE63E"), "Shift_JIS"));
        // a lead byte with a bad second byte, and a lead byte alone at the end
        assertEquals("\uFFFDa\uFFFD", read(new SJIS_Reader(), new byte[] {(byte) 0x81, 0x20, 'a', (byte) 0x82}));
    }

    @Test
    void skippingEverythingCountsTheCharsToTheEnd() throws IOException {
        Reader r = new SJIS_Reader().open(new ByteArrayInputStream("日本ｶa".getBytes("Shift_JIS")), "SJIS");
        // The count is in chars, not bytes: two 2-byte kanji, one 1-byte half-width kana and one
        // ASCII letter give 4 chars from 6 bytes.
        assertEquals(4, r.skip(Long.MAX_VALUE));
        assertEquals(-1, r.read());
    }

    @Test
    void everyHalfWidthKatakanaIsSizedAsTheOneByteWritten() throws IOException {
        String text = "\uFF9E\uFF9F\uFF61";
        assertEquals(write(new SJIS_Writer(), text).length, new SJIS_Writer().sizeOf(text.toCharArray(), 0, 3));
    }
}
