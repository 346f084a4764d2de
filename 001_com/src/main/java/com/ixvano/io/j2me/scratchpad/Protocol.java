/*
 * Gives stream access to one scratchpad byte area fetched from native code, keeping its
 * bookkeeping in static fields guarded by lock so that all instances share it. open parses the URL
 * for a start offset, admits either several readers or one writer, and loads the buffer on the
 * first open; close releases the slot and drops the buffer once no connection remains. The stream
 * methods keep input and output streams from being open together on a READ_WRITE connection and
 * allow at most one output stream. The output stream writes into the shared buffer from the parsed
 * offset.
 */
package com.ixvano.io.j2me.scratchpad;

import com.ixvano.io.ConnectionException;
import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class Protocol extends ConnectionBase implements StreamConnection {

    //================================================================================
    // Implementation of ConnectionBase
    //================================================================================
    public void open(String name, int mode, boolean timeouts)
            throws IOException {
        // check accessMode
        switch (mode) {
            case Connector.READ:
                break;
            case Connector.WRITE:
                break;
            case Connector.READ_WRITE:
                break;
            default:
                throw new IllegalArgumentException("Invalid read/write mode");
        }
        // Writers are exclusive: any open fails while a writer holds the scratchpad, and a WRITE
        // or READ_WRITE open also fails while any reader does. Several READ opens may coexist.
        synchronized (lock) {
            if (write_open_count > 0) {
                throw new ConnectionException(ConnectionException.BUSY_RESOURCE, "Scratchpad already opened for output");
            }
            if (mode != Connector.READ && read_open_count > 0) {
                throw new ConnectionException(ConnectionException.BUSY_RESOURCE, "Scratchpad already opened for input");
            }

            // The URL is checked before buf is loaded or any count changes, so a bad name leaves
            // the shared state untouched.
            parseLocation(name);
            // buf is fetched once and reused by later opens until the last close clears it.
            if (buf == null) {
                buf = getScratchPadData0();
                size = getScratchPadSize0();
            }
            if (mode == Connector.READ) {
                read_open_count++;
            } else {
                write_open_count++;
            }
            closed = false;
            // mode is static, so it holds the mode of the most recent open for all instances, and
            // close and the stream methods read that value.
            Protocol.mode = mode;

        }
    }

    public void close() throws IOException {
        synchronized (lock) {
            // A repeated close returns early, so each open is counted down only once.
            if (closed) {
                return;
            }
            if (mode == Connector.READ) {
                read_open_count--;
            } else if (mode == Connector.WRITE || mode == Connector.READ_WRITE) {
                write_open_count--;
            }
            // When no connection remains, the buffer and size are dropped, so the next open
            // fetches them again.
            if (read_open_count < 1 && write_open_count < 1) {
                buf = null;
                size = 0;
            }
            closed = true;
        }
    }


    //================================================================================
    // Implementation of StreamConnection
    //================================================================================
    public InputStream openInputStream() throws IOException {
        if (closed) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE, "Illegal connection object state");
        }
        if (mode == Connector.WRITE) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE, "Can't input from WRITE connection");
        }
        synchronized (lock) {
            // On READ_WRITE, input and output streams exclude each other. On READ, any number of
            // input streams may be opened.
            if (mode == Connector.READ_WRITE && output_stream_count > 0) {
                throw new ConnectionException(ConnectionException.ILLEGAL_STATE, "Stream is open for output");
            }
            input_stream_count++;
        }
        return new ScratchpadInputStream(this);
    }

    public OutputStream openOutputStream() throws IOException {
        if (closed) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE, "Illegal connection object state");
        }
        if (mode == Connector.READ) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE, "Can't output to READ connection");
        }
        synchronized (lock) {
            // The count is static, so only one output stream may exist across all instances.
            if (output_stream_count > 0) {
                throw new ConnectionException(ConnectionException.ILLEGAL_STATE, "Scratchpad already opend for output");
            }
            if (mode == Connector.READ_WRITE && input_stream_count > 0) {
                throw new ConnectionException(ConnectionException.ILLEGAL_STATE, "Stream is open for input");
            }
            output_stream_count++;
        }
        return new ScratchpadOutputStream(this);
    }


    /**
     * Sets offset from the URL: "///0" alone gives 0, "///0;pos=12" gives 12 and "///0;pos=end"
     * gives the scratchpad size. The position is the text from index 9, the length of "///0;pos=",
     * on. Other text after "///0", or an unparsable position, throws IllegalArgumentException; a
     * position below 0 or past the size throws IOException.
     */
    private void parseLocation(String name) throws IOException {
        // name = "///0;pos=<nnn>" | "///0;pos=end" | "///0"
        if (!name.startsWith("///0")) {
            throw new IllegalArgumentException("Illegal url");
        }

        offset = 0;
        int len = name.length();
        if (len <= 4) {
            return;
        }
        if (!name.startsWith(";pos=", 4)) {
            throw new IllegalArgumentException("Illegal url");
        }
        // Reads the size straight from native code, because this runs before buf and the static
        // size are loaded. This local shadows the static field.
        int size = getScratchPadSize0();
        if (len > 9) {
            String posStr = name.substring(9);
            try {
                if ("end".equals(posStr)) {
                    offset = size;
                } else {
                    offset = Integer.parseInt(posStr);
                }
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Illegal url");
            }
        }
        if (offset < 0 || offset > size) {
            throw new IOException("Illegal position");
        }
    }

    private native byte[] getScratchPadData0() throws IOException;

    private native int getScratchPadSize0();


    static Object lock = new Object();
    private static int read_open_count;
    private static int write_open_count;
    /**
     * ScratchpadOutputStream decrements output_stream_count under lock when it closes.
     */
    static int output_stream_count;
    static int input_stream_count;
    /**
     * Shared scratchpad contents, written in place by the output stream; null while no connection
     * is open.
     */
    static byte[] buf;
    static int size;
    private static int mode;
    boolean closed;
    /**
     * Start position parsed from the URL, read by the output stream when it is created.
     */
    int offset;
}
