/*
 * Writes straight into the shared scratchpad array from the connection's offset, and hands the
 * whole array to native code on flush and close. The array, its size and the start position are
 * captured when the stream is created, so a write past that size fails with SCRATCHPAD_OVERSIZE
 * instead of growing the area.
 */
package com.ixvano.io.j2me.scratchpad;

import com.ixvano.io.ConnectionException;

import java.io.IOException;
import java.io.OutputStream;

class ScratchpadOutputStream extends OutputStream {
    private byte[] buf;
    private int pos;
    private int size;
    private int offset;
    private Protocol con;
    private boolean closed;

    ScratchpadOutputStream(Protocol con) {
        this.con = con;
        this.buf = Protocol.buf;
        this.size = Protocol.size;
        this.offset = con.offset;
        closed = false;
        pos = offset;
    }

    public synchronized void write(int b) throws IOException {
        if (closed) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE);
        }
        if (pos < size) {
            // Only the low eight bits of b are stored.
            buf[pos++] = (byte) (b & 0xff);
        } else {
            throw new ConnectionException(ConnectionException.SCRATCHPAD_OVERSIZE);
        }
    }

    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    public synchronized void write(byte[] b, int off, int len)
            throws IOException {
        if (closed) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE);
        }
        // Bad offset or length arguments also report SCRATCHPAD_OVERSIZE. The off + len < 0 test
        // catches int overflow.
        if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
            throw new ConnectionException(ConnectionException.SCRATCHPAD_OVERSIZE);
        }
        if (len == 0) {
            return;
        }
        int n = pos + len;
        // Example: size 100, pos 95, len 10 gives n = 105, which throws and leaves the buffer
        // unchanged, so a write is never partly applied.
        if (n > size) {
            throw new ConnectionException(ConnectionException.SCRATCHPAD_OVERSIZE);
        }
        System.arraycopy(b, off, buf, pos, len);
        pos = n;
    }

    public void close() throws IOException {
        if (!closed) {
            // The output count is released whether or not the flush succeeds, so a failed flush
            // still frees the scratchpad for another output stream. closed is set first, so a
            // repeated close does nothing.
            try {
                flush();
                closed = true;
                synchronized (Protocol.lock) {
                    Protocol.output_stream_count--;
                }
            } catch (Exception e) {
                closed = true;
                synchronized (Protocol.lock) {
                    Protocol.output_stream_count--;
                }
                throw e;
            }
        }
    }

    public synchronized void flush() throws IOException {
        if (closed) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE);
        }
        if (buf != null) {
            // The whole array is passed, not just the bytes written since the last flush.
            flushScratchPadData(buf);
        }
    }

    void flushScratchPadData(byte[] buf) {
        flushScratchPadData0(buf);
    }

    private native void flushScratchPadData0(byte[] buf);

}
