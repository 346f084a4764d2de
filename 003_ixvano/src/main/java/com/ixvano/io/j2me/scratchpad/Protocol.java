package com.ixvano.io.j2me.scratchpad;

import com.ixvano.io.ConnectionException;
import com.sun.cldc.io.ConnectionBase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class Protocol extends ConnectionBase implements StreamConnection {

    /** スクラッチパッドの最大個数 */
    private static final int SCRATCHPAD_MAX_LEN = 16;

    /** スクラッチパッドの開始インデックス */
    private static final int SCRATCHPAD_INDEX_BEGIN = 0;

    /** スクラッチパッドの終了インデックス */
    private static final int SCRATCHPAD_INDEX_END = SCRATCHPAD_MAX_LEN - 1;

    /*** コンストラクタ **/
    public Protocol() {
        for (int i = 0; i < lock.length; i++) {
            lock[i] = new Object();
        }
        closed = false;
        index = 0;
        offset = 0;
        length = 0;
        option = 0;
    }

    /**
     * コネクションをオープン。
     * @param url String
     * @param mode int
     * @param timeouts boolean
     * @throws IOException
     */
    public void open(String url, int mode, boolean timeouts)
            throws IOException {
        if (mode!=Connector.READ && mode!=Connector.WRITE
                && mode!=Connector.READ_WRITE) {
            throw new IllegalArgumentException("Invalid read/write mode");
        }
        String idx = parseUrlIndex(url);
        index = Integer.parseInt(idx);
        synchronized (lock[index]) {
            if (write_open_count[index] > 0) {
                throw new ConnectionException(3,
                        "Scratchpad already opened for output");
            }
            if (mode != Connector.READ) {
                if (read_open_count[index] > 0) {
                    throw new ConnectionException(3,
                    "Scratchpad already opened for input");
                }
            }
            parseUrlParam(url);
            if (mode == Connector.READ) {
                read_open_count[index]++;
            }
            else {
                write_open_count[index]++;
            }
            closed = false;
            this.mode = mode;
        }
    }

    /**
     * コネクションをクローズ。
     * @throws IOException
     */
    public void close() throws IOException {
        synchronized (lock) {
            if (closed) {
                return;
            }
            if (mode == Connector.READ) {
                read_open_count[index]--;
            }
            else if (mode == Connector.WRITE || mode == Connector.READ_WRITE) {
                write_open_count[index]--;
            }
            if (read_open_count[index] <1 && write_open_count[index] < 1) {
                offset = 0;
                length = 0;
            }
            closed = true;
        }
    }

    /**
     * InputStreamをオープン。
     * @return InputStream
     * @throws IOException
     */
    public InputStream openInputStream() throws IOException{
        if (closed) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE,
                    "Illegal connection object state");
        }
        if (mode == Connector.WRITE) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE,
                    "Can't input from WRITE connection");
        }
        return new ScratchpadInputStream(
                new ByteArrayInputStream(getScratchPadData(), offset, length),
                index);
    }

    /**
     * OutputStreamをオープン。
     * @return OutputStream
     * @throws IOException
     */
    public OutputStream openOutputStream() throws IOException{
        if (closed) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE,
                    "Illegal connection object state");
        }
        if (mode == Connector.READ) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE,
                    "Can't output to READ connection");
        }
        return new ScratchpadOutputStream(getScratchPadData(), index, offset, length, option);
    }

    /**
     * URLパラメータのインデックス部分を取得。
     * @param url String
     * @return String
     * @throws IOException
     */
    private String parseUrlIndex(String url) throws IOException{
        String index = null;
        if (url.startsWith("///") == false) {
            throw new IllegalArgumentException("Illegal url");
        }
        index = url.substring(3, 4);
        return index;
    }

    private String parseUrlParam(String url) throws IOException {
        if (url.startsWith("///") == false) {
            throw new IllegalArgumentException("Illegal url");
        }
        int size = getScratchPadSize0(index);
        int len = url.length();
        if (len > 4) {
            if (url.startsWith(";pos=", 4) == false) {
                throw new IllegalArgumentException("Illegal url");
            }
            int pos = url.indexOf(",length=");
            boolean hasLength = pos >= 0;
            if (hasLength) {
                String t = url.substring(pos + 8);
                length = Integer.parseInt(t);
            }
            else {
                pos = len;
            }
            String t = url.substring(9, pos);
            offset = Integer.parseInt(t);
            if (offset < 0 || offset > size) {
                throw new IllegalArgumentException("Illegal url");
            }
            if (!hasLength) {
                length = size - offset;
            }
        }
        else {
            length = size;
        }
        if (offset < 0 || length < 0 || length > size - offset) {
            throw new IllegalArgumentException("Illegal url");
        }
        return len > 4 ? url.substring(9) : "";
    }

    private byte[] getScratchPadData() throws IOException {
        byte[] data = getScratchPadData0(index, offset, length, option);
        return data;
    }

    /**
     * スクラッチパッドのデータ配列を取得。
     * @return byte[]
     */
    private native byte[] getScratchPadData0(int index,int offset,int length,int option) throws IOException;

    /**
     * スクラッチパッドのデータサイズを取得。
     * @return int
     */
    private native int getScratchPadSize0(int index);


    /**
     * スクラッチパッドを初期化。
     */
    private native void initScratchPad();

    static int[] read_open_count = new int[SCRATCHPAD_MAX_LEN];
    static int[] write_open_count = new int[SCRATCHPAD_MAX_LEN];
    static Object[] lock = new Object[SCRATCHPAD_MAX_LEN];

    private boolean closed;
    private int mode;
    private int index;
    private int offset;
    private int length;
    private int option;
}
