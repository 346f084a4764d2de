/*
 * Collects written bytes into the window buffer that Protocol.openOutputStream supplies, never
 * growing past the window length. It hands the whole buffer to Protocol.writeScratchPad on flush
 * or close. Writes fill the buffer from its start, so a stream changes only the first count bytes
 * of the window, and the rest is written back as it was read.
 */
package com.ixvano.io.j2me.scratchpad;

import com.ixvano.io.ConnectionException;

import java.io.IOException;
import java.io.OutputStream;

class ScratchpadOutputStream extends OutputStream {

    private byte[] buf;
    /**
     * Number of bytes written so far, which is also the next buffer position; it never exceeds
     * length.
     */
    private int count;
    private int index;
    private int offset;
    private int length;
    private int option;
    private boolean closed;

    /** コンストラクタ */
    ScratchpadOutputStream(byte[] data, int index, int offset, int length, int option) {
        this.buf = data;
        this.index = index;
        this.offset = offset;
        this.length = length;
        this.option = option;
        closed = false;
    }

    /**
     * 1バイト書き込み。
     * @param b int
     * @throws IOException
     */
    public synchronized void write(int b) throws IOException {
        if (closed) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE);
        }
        // A write past the window raises SCRATCHPAD_OVERSIZE instead of being dropped; e.g. with
        // length 50, the 51st byte throws.
        if (count < length) {
            buf[count++] = (byte)(b & 0xff);
        }
        else {
            throw new ConnectionException(ConnectionException.SCRATCHPAD_OVERSIZE);
        }
    }

    /**
     * バイト配列から書き込み
     * @param b byte[]
     * @throws IOException
     */
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * バイト配列から指定サイズ書き込み
     * @param b byte[]
     * @param off int
     * @param len int
     * @throws IOException
     */
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE);
        }
        // Bad off/len ranges are rejected with the same oversize code; off + len < 0 catches int
        // overflow, e.g. off 1 with len Integer.MAX_VALUE.
        if (off < 0 || off > b.length || len < 0 ||
            off + len > b.length || off + len < 0) {
            throw new ConnectionException(ConnectionException.SCRATCHPAD_OVERSIZE);
        }
        if (len == 0) {
            return;
        }
        int newCount = count + len;
        // The whole array is refused if it does not fit, so a failed write leaves count and the
        // buffer unchanged.
        if (newCount > length) {
            throw new ConnectionException(ConnectionException.SCRATCHPAD_OVERSIZE);
        }
        System.arraycopy(b, off, buf, count, len);
        count = newCount;
    }

    /**
     * クローズ。
     * @throws IOException
     */
    public synchronized void close() throws IOException {
        if (closed == true) {
            return;
        }
        // flush runs before closed is set because flush refuses a closed stream; if flushing
        // fails, the stream is still marked closed and the error is rethrown.
        try {
            flush();
            closed = true;
        } catch (Exception e) {
            closed = true;
            throw e;
        }
    }

    public void flush() throws IOException {
        if (closed) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE);
        }
        if (buf == null) {
            return;
        }
        // Writes all length bytes of the buffer at the window offset, not just the count bytes
        // written.
        flushScratchPadData(buf);
    }

    void flushScratchPadData(byte[] data) {
        flushScratchPadData0(data, index, offset, length, option);
    }

    private void flushScratchPadData0(byte[] data, int index, int offset, int length, int option) {
        Protocol.writeScratchPad(index, data, offset, length);
    }

}
