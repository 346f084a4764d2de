package com.ixvano.io;

import java.io.IOException;
import java.io.Reader;

/**
 * The constructors ignore both the reader and the size.
 */
public class BufferedReader extends Reader {
    public BufferedReader(Reader reader) {
    }

    public BufferedReader(Reader reader, int size) {
    }

    /**
     * Returns 0, never the end-of-stream value -1.
     */
    public int read() throws IOException {
        return 0;
    }

    public int read(char[] data, int offset, int length) throws IOException {
        return 0;
    }

    public String readLine() throws IOException {
        return null;
    }

    public long skip(long n) throws IOException {
        return 0L;
    }

    public boolean ready() throws IOException {
        return false;
    }

    /**
     * Returns false, so callers should not rely on mark and reset.
     */
    public boolean markSupported() {
        return false;
    }

    public void mark(int readAheadLimit) throws IOException {
    }

    public void reset() throws IOException {
    }

    public void close() throws IOException {
    }
}
