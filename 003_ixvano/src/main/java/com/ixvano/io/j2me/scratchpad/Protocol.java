/*
 * Implements a stream connection onto sixteen fixed-size scratchpad slots, each backed by its own
 * file in the working directory. open parses a URL of the form ///N, ///N;pos=P or
 * ///N;pos=P,length=L into a slot index and a byte window. It also registers the connection in
 * per-slot open counters that all instances share. openInputStream and openOutputStream each take
 * a fresh copy of that window from the file, and the output stream writes its whole buffer back
 * through writeScratchPad on flush or close. Every counter change and every file read or write
 * happens while holding the slot's lock object.
 */
package com.ixvano.io.j2me.scratchpad;

import com.ixvano.io.ConnectionException;
import com.sun.cldc.io.ConnectionBase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class Protocol extends ConnectionBase implements StreamConnection {

    /** スクラッチパッドの最大個数 */
    private static final int SCRATCHPAD_MAX_LEN = 16;

    /** スクラッチパッドの開始インデックス */
    private static final int SCRATCHPAD_INDEX_BEGIN = 0;

    /** スクラッチパッドの終了インデックス */
    private static final int SCRATCHPAD_INDEX_END = SCRATCHPAD_MAX_LEN - 1;

    /** スクラッチパッド1個の大きさ(バイト) */
    private static final int SCRATCHPAD_SIZE = 10240;

    /*** コンストラクタ **/
    public Protocol() {
        // A new connection starts with a zero window; open sets the real index, window and mode.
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
        // Any mode other than the three Connector values is refused before the URL is parsed.
        if (mode!=Connector.READ && mode!=Connector.WRITE
                && mode!=Connector.READ_WRITE) {
            throw new IllegalArgumentException("Invalid read/write mode");
        }
        // The index text comes from parseUrlIndex, e.g. "///3;pos=100" gives "3"; a non-numeric
        // index makes parseInt throw NumberFormatException.
        index = Integer.parseInt(parseUrlIndex(url));
        // Checked before lock[index] is touched, since an out-of-range index would otherwise fail
        // with an array index exception instead of the URL error.
        if (index < SCRATCHPAD_INDEX_BEGIN || index > SCRATCHPAD_INDEX_END) {
            throw new IllegalArgumentException("Illegal url");
        }
        // Under the slot lock, any open writer blocks every new connection, and any open reader
        // blocks a new WRITE or READ_WRITE connection, so a slot has either any number of readers
        // or a single writer.
        synchronized (lock[index]) {
            if (write_open_count[index] > 0) {
                throw new ConnectionException(ConnectionException.BUSY_RESOURCE,
                        "Scratchpad already opened for output");
            }
            if (mode != Connector.READ) {
                if (read_open_count[index] > 0) {
                    throw new ConnectionException(ConnectionException.BUSY_RESOURCE,
                    "Scratchpad already opened for input");
                }
            }
            // The window is parsed only after the busy checks pass, and the counter is raised only
            // after parsing succeeds, so a bad pos or length leaves the counters unchanged.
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
        // The closed flag is checked under the lock, which makes a second close a no-op so the
        // slot's counter drops once per open.
        synchronized (lock[index]) {
            if (closed) {
                return;
            }
            if (mode == Connector.READ) {
                read_open_count[index]--;
            }
            else if (mode == Connector.WRITE || mode == Connector.READ_WRITE) {
                write_open_count[index]--;
            }
            // Once the slot has no connections left, this connection's window is reset to zero.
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
        // Reading needs an open connection in READ or READ_WRITE mode; the returned stream reads a
        // copy of the window taken at this call.
        if (closed) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE,
                    "Illegal connection object state");
        }
        if (mode == Connector.WRITE) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE,
                    "Can't input from WRITE connection");
        }
        // getScratchPadData は offset からの length バイトを返すので、先頭から読む
        return new ScratchpadInputStream(
                new ByteArrayInputStream(getScratchPadData(), 0, length),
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
        // The output buffer starts as a copy of the current window contents, so bytes the caller
        // never writes go back unchanged on flush; e.g. with pos=100,length=50 and 10 bytes
        // written, file bytes 100–109 get the new data and 110–149 keep their old values.
        return new ScratchpadOutputStream(getScratchPadData(), index, offset, length, option);
    }

    /**
     * URLパラメータのインデックス部分を取得。
     * @param url String
     * @return String
     * @throws IOException
     */
    private String parseUrlIndex(String url) throws IOException{
        // Requires the leading "///"; e.g. "///12;pos=0" yields substring(3, 5), which is "12".
        if (url.startsWith("///") == false) {
            throw new IllegalArgumentException("Illegal url");
        }
        // インデックスは ';' の前まで(10〜15 は2桁)
        int end = url.indexOf(';');
        return url.substring(3, end < 0 ? url.length() : end);
    }

    /**
     * Sets offset and length from the text after the index and checks that the window fits the
     * slot; index must already be set, because the slot size is looked up by it.
     */
    private String parseUrlParam(String url) throws IOException {
        if (url.startsWith("///") == false) {
            throw new IllegalArgumentException("Illegal url");
        }
        int size = getScratchPadSize0(index);
        int len = url.length();
        int at = url.indexOf(';');
        if (at < 0) {
            at = len;
        }
        // Trace for "///3;pos=100,length=50": at is 4 and ",length=" starts at 12, so length is
        // parsed from index 20 as 50 and offset from indices 9 to 12 as 100.
        if (len > at) {
            if (url.startsWith(";pos=", at) == false) {
                throw new IllegalArgumentException("Illegal url");
            }
            int pos = url.indexOf(",length=");
            boolean hasLength = pos >= 0;
            if (hasLength) {
                length = Integer.parseInt(url.substring(pos + 8));
            }
            else {
                // Without ",length=" the offset text runs to the end of the URL and the window
                // extends to the slot end, e.g. pos=100 gives length 10140.
                pos = len;
            }
            offset = Integer.parseInt(url.substring(at + 5, pos));
            if (offset < 0 || offset > size) {
                throw new IllegalArgumentException("Illegal url");
            }
            if (!hasLength) {
                length = size - offset;
            }
        }
        else {
            // With no ';' at all the whole slot is used; offset keeps its current value, which is
            // 0 on a new connection.
            length = size;
        }
        // Final check for both forms; offset + length ≤ size is written as a subtraction, so a
        // large parsed length cannot overflow the sum, and a negative length is caught here.
        if (offset < 0 || length < 0 || length > size - offset) {
            throw new IllegalArgumentException("Illegal url");
        }
        // Returns the text after ";pos=", or an empty string when there is no parameter part.
        return len > at ? url.substring(at + 5) : "";
    }

    private byte[] getScratchPadData() throws IOException {
        return getScratchPadData0(index, offset, length, option);
    }

    /**
     * スクラッチパッドのデータ配列を取得。
     * @return byte[]
     */
    private byte[] getScratchPadData0(int index,int offset,int length,int option) throws IOException {
        // ファイルの offset から length バイト。ファイルの無い部分は 0
        byte[] data = new byte[length];
        // The file is read under the slot lock so that a concurrent writeScratchPad cannot change
        // it mid-read.
        synchronized (lock[index]) {
            File f = scratchPadFile(index);
            if (f.exists()) {
                RandomAccessFile raf = new RandomAccessFile(f, "r");
                try {
                    raf.seek(offset);
                    int n = 0;
                    int r;
                    // read may return fewer bytes than asked, so the loop repeats until length
                    // bytes are in or the file ends; e.g. a 100-byte file read at offset 90 for 20
                    // bytes fills 10 and leaves 10 zeros.
                    while (n < length && (r = raf.read(data, n, length - n)) > 0) {
                        n += r;
                    }
                }
                finally {
                    raf.close();
                }
            }
        }
        return data;
    }

    /**
     * スクラッチパッドのデータサイズを取得。
     * @return int
     */
    private int getScratchPadSize0(int index) {
        // The same size is returned for every index; the index is not consulted.
        return SCRATCHPAD_SIZE;
    }


    /**
     * スクラッチパッドを初期化。
     */
    private void initScratchPad() {
        // ファイルの無いスクラッチパッドを 0 で埋めて作る
        for (int i = SCRATCHPAD_INDEX_BEGIN; i <= SCRATCHPAD_INDEX_END; i++) {
            // Only slots whose file is missing are created; writing zero bytes at offset 0 just
            // extends the new file to SCRATCHPAD_SIZE.
            if (!scratchPadFile(i).exists()) {
                writeScratchPad(i, new byte[0], 0, 0);
            }
        }
    }

    /**
     * スクラッチパッドのファイル(作業ディレクトリの scratchpadN.dat)。
     * @return File
     */
    static File scratchPadFile(int index) {
        // The name is relative, so it resolves against the process's working directory; index 3
        // maps to scratchpad3.dat.
        return new File("scratchpad" + index + ".dat");
    }

    /**
     * data の先頭 length バイトをスクラッチパッドの offset から書き込む。
     * ファイルは SCRATCHPAD_SIZE バイトまで 0 で埋める。
     */
    static void writeScratchPad(int index, byte[] data, int offset, int length) {
        synchronized (lock[index]) {
            try {
                RandomAccessFile raf = new RandomAccessFile(scratchPadFile(index), "rw");
                try {
                    // Files shorter than the slot size are extended to it, and a longer file is
                    // never truncated.
                    if (raf.length() < SCRATCHPAD_SIZE) {
                        raf.setLength(SCRATCHPAD_SIZE);
                    }
                    raf.seek(offset);
                    // Writes data[0..length) starting at file position offset; the file stays at
                    // SCRATCHPAD_SIZE only while offset + length stays within the slot.
                    raf.write(data, 0, length);
                }
                finally {
                    raf.close();
                }
            }
            catch (IOException e) {
                // The IOException is rethrown unchecked, so this method declares no exception and
                // flushing callers see an UncheckedIOException.
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Per-slot counts of open READ connections and of WRITE or READ_WRITE connections; every
     * Protocol instance shares them, and they change only while lock[index] is held.
     */
    static int[] read_open_count = new int[SCRATCHPAD_MAX_LEN];
    static int[] write_open_count = new int[SCRATCHPAD_MAX_LEN];
    /**
     * One monitor per slot, filled by the static block so that synchronized never receives null;
     * it serialises open, close and file access for that slot.
     */
    static Object[] lock = new Object[SCRATCHPAD_MAX_LEN];
    static {
        for (int i = 0; i < lock.length; i++) {
            lock[i] = new Object();
        }
    }

    /**
     * Set by close and cleared by open; both stream factories refuse to work while it is true.
     */
    private boolean closed;
    private int mode;
    private int index;
    /**
     * Start of this connection's window in the slot file, in bytes.
     */
    private int offset;
    /**
     * Window size in bytes; it sizes both the input copy and the output buffer.
     */
    private int length;
    /**
     * Always 0 in this class; it is passed through to getScratchPadData0 and to the output stream.
     */
    private int option;
}
