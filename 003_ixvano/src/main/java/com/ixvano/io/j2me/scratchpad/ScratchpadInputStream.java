/*
 * Wraps an InputStream over the scratchpad copy that Protocol.openInputStream builds, adding a
 * closed flag so that reads after close fail with ConnectionException ILLEGAL_STATE.
 */
package com.ixvano.io.j2me.scratchpad;

import com.ixvano.io.ConnectionException;

import java.io.IOException;
import java.io.InputStream;

class ScratchpadInputStream extends InputStream {

    /** 内部InputStream */
    private InputStream input;

    /** スクラッチパッドインデックス */
    private int index;

    /** クローズフラグ */
    private boolean closed;


    /** コンストラクタ */
    public ScratchpadInputStream(InputStream in, int idx) {
        index = idx;
        closed = false;
        input = in;
    }

    /**
     * 残りのサイズを取得。
     * @return int
     * @throws IOException
     */
    public int available() throws IOException {
        return input.available();
    }

    /**
     * 1バイト読み込み。
     * @return int
     * @throws IOException
     */
    public int read() throws IOException {
        // Only the single-byte read is overridden, so the inherited array reads go through it one
        // byte at a time and get the same closed check.
        if (closed) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE);
        }
        return input.read();
    }

    /**
     * クローズ。
     * @throws IOException
     */
    public void close() throws IOException {
        // A second close is a no-op; available does not check the flag and defers to the wrapped
        // stream.
        if (closed == false) {
            closed = true;
            input.close();
        }
    }
}
