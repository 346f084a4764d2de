/*
 * Serves chars from an in-memory array that fill refills in blocks from the wrapped Reader
 * whenever pos reaches count. The reader is passed to super, so it is also the lock that every
 * read, skip, ready, mark, reset and close call synchronizes on. close nulls it, so any later call
 * fails in ensureOpen. A line ending at '\r' sets skipLF, and whichever method consumes the next
 * char drops a '\n' there, so "\r\n" counts once. mark saves pos and skipLF, and reset restores
 * both for as long as fill has kept the mark.
 */
package com.ixvano.io;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the given reader through a buffer of the given size (8192 chars by default). A line ends
 * at '\n', '\r' or "\r\n".
 */
public class BufferedReader extends Reader {
    private Reader in;
    private char[] buf;
    /** buf[pos..count) holds the chars not yet read. */
    private int pos;
    private int count;
    /** Index in buf of the mark, -1 when there is none; the chars from it are kept up to markLimit. */
    private int markPos = -1;
    private int markLimit;
    /** The last line ended at '\r': a '\n' that follows belongs to it. */
    private boolean skipLF;
    /**
     * Holds skipLF as it stood at mark. reset puts it back so that a '\n' after a marked '\r' is
     * dropped again.
     */
    private boolean markedSkipLF;

    public BufferedReader(Reader reader) {
        this(reader, 8192);
    }

    public BufferedReader(Reader reader, int size) {
        super(reader);
        if (size <= 0) {
            throw new IllegalArgumentException("Buffer size <= 0");
        }
        in = reader;
        buf = new char[size];
    }

    private void ensureOpen() throws IOException {
        if (in == null) {
            throw new IOException("Stream closed");
        }
    }

    /**
     * Reads more chars into the buffer, keeping those from the mark while it is within its limit.
     * Returns false at the end of the stream.
     */
    private boolean fill() throws IOException {
        int dst = 0;
        if (markPos >= 0) {
            // Counts the chars read since the mark. Once this reaches markLimit the mark is
            // dropped and reset will throw.
            int delta = pos - markPos;
            if (delta >= markLimit) {
                markPos = -1;
            } else {
                // A limit larger than the buffer grows it: with size 16 and markLimit 40, the kept
                // chars and new reads share a 40-char array.
                char[] b = markLimit > buf.length ? new char[markLimit] : buf;
                System.arraycopy(buf, markPos, b, 0, delta);
                buf = b;
                markPos = 0;
                dst = delta;
            }
        }
        // The kept chars now sit at buf[0..delta) and reading resumes after them. Since delta <
        // markLimit <= buf.length, there is always room for at least one more char.
        pos = count = dst;
        int n;
        do {
            // Loops until the reader returns at least one char, or a negative count for end of
            // stream.
            n = in.read(buf, dst, buf.length - dst);
        } while (n == 0);
        if (n < 0) {
            return false;
        }
        count = dst + n;
        return true;
    }

    public int read() throws IOException {
        synchronized (lock) {
            ensureOpen();
            for (;;) {
                if (pos >= count && !fill()) {
                    return -1;
                }
                char c = buf[pos++];
                if (skipLF) {
                    skipLF = false;
                    if (c == '\n') {
                        continue;
                    }
                }
                return c;
            }
        }
    }

    public int read(char[] data, int offset, int length) throws IOException {
        synchronized (lock) {
            ensureOpen();
            if (length == 0) {
                return 0;
            }
            if (pos >= count && !fill()) {
                return -1;
            }
            if (skipLF) {
                skipLF = false;
                // Dropping the '\n' can empty the buffer, so it is refilled before copying.
                if (buf[pos] == '\n' && ++pos >= count && !fill()) {
                    return -1;
                }
            }
            // Copies only what is already buffered, with no further fill: with 3 chars left and
            // length 10, this returns 3.
            int n = Math.min(length, count - pos);
            System.arraycopy(buf, pos, data, offset, n);
            pos += n;
            return n;
        }
    }

    /**
     * Returns the next line without its end, or null at the end of the stream.
     */
    public String readLine() throws IOException {
        synchronized (lock) {
            ensureOpen();
            StringBuffer line = null;
            for (;;) {
                if (pos >= count && !fill()) {
                    // At end of stream a partial last line is returned; with nothing gathered the
                    // result is null, so input "a\n" gives "a" and then null.
                    return line != null && line.length() > 0 ? line.toString() : null;
                }
                if (skipLF) {
                    skipLF = false;
                    if (buf[pos] == '\n') {
                        pos++;
                        continue;
                    }
                }
                int start = pos;
                while (pos < count && buf[pos] != '\n' && buf[pos] != '\r') {
                    pos++;
                }
                if (line == null) {
                    line = new StringBuffer();
                }
                // A line longer than the buffer is built over several passes, appending each
                // buffered segment before fill brings in the rest.
                line.append(buf, start, pos - start);
                if (pos < count) {
                    // Consumes the terminator. For "a\r\nb" this returns "a" with skipLF set, and
                    // the next call drops the '\n' and returns "b".
                    skipLF = buf[pos++] == '\r';
                    return line.toString();
                }
            }
        }
    }

    public long skip(long n) throws IOException {
        if (n < 0L) {
            throw new IllegalArgumentException("skip value is negative");
        }
        synchronized (lock) {
            ensureOpen();
            long r = n;
            while (r > 0) {
                if (pos >= count && !fill()) {
                    break;
                }
                if (skipLF) {
                    skipLF = false;
                    if (buf[pos] == '\n') {
                        pos++;
                        // The dropped '\n' does not count toward n.
                        continue;
                    }
                }
                int d = (int) Math.min(r, count - pos);
                pos += d;
                r -= d;
            }
            return n - r;
        }
    }

    public boolean ready() throws IOException {
        synchronized (lock) {
            ensureOpen();
            if (skipLF) {
                // Fills only when the wrapped reader reports it will not block, so a pending '\n'
                // is settled without waiting.
                if (pos >= count && in.ready()) {
                    fill();
                }
                if (pos < count) {
                    if (buf[pos] == '\n') {
                        pos++;
                    }
                    skipLF = false;
                }
            }
            return pos < count || in.ready();
        }
    }

    public boolean markSupported() {
        return true;
    }

    /**
     * Marks the position; reset returns to it while no more than readAheadLimit chars have been
     * read since.
     */
    public void mark(int readAheadLimit) throws IOException {
        if (readAheadLimit < 0) {
            throw new IllegalArgumentException("Read-ahead limit < 0");
        }
        synchronized (lock) {
            ensureOpen();
            markLimit = readAheadLimit;
            markPos = pos;
            markedSkipLF = skipLF;
        }
    }

    public void reset() throws IOException {
        synchronized (lock) {
            ensureOpen();
            // Negative when mark was never called, or when fill dropped the mark after markLimit
            // chars were read.
            if (markPos < 0) {
                throw new IOException("Stream not marked or mark invalid");
            }
            pos = markPos;
            skipLF = markedSkipLF;
        }
    }

    public void close() throws IOException {
        synchronized (lock) {
            if (in == null) {
                return;
            }
            in.close();
            in = null;
            buf = null;
        }
    }
}
