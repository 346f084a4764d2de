/*
 * Serves one OBEX exchange at a time over a native handle held in obex, with the int field state
 * enforcing a fixed call order: open, accept, receiveRequest, then optionally reading the request
 * body or writing a response body, then sendResponse, which returns to ACCEPTED for the next
 * request. receiveRequest copies the whole request body and its name, type and time headers into
 * fields before the native request data is disposed, so later reads are served from memory.
 * Response bytes are buffered in memory by PrivateOutputStream and handed to the native layer in
 * one call by sendResponse. Closing either inner stream changes the outer state, and that is what
 * lets the other stream or the response follow.
 */
package com.ixvano.io.j2me.obex;

import com.ixvano.io.ConnectionException;
import com.ixvano.io.ServerObexConnection;
import com.sun.cldc.io.ConnectionBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;

public class ServerProtocol extends ConnectionBase implements
        ServerObexConnection {
    /**
     * Serves the request body from the copy made by receiveRequest. Reads work only while the
     * owner is INPUT_OPENED, so they throw after this stream is closed or once the output stream
     * is opened.
     */
    static class PrivateInputStream extends InputStream {
        final ServerProtocol owner;

        ByteArrayInputStream tmpInput;

        public int available() throws IOException {
            return tmpInput.available();
        }

        public int read() throws IOException {
            if (owner.state != INPUT_OPENED)
                throw new RuntimeException("Illegal Connection Object State");
            return tmpInput.read();
        }

        public void close() throws IOException {
            // A second close does nothing. Closing while the owner is in any other state, such as
            // after the output stream was opened, throws.
            if (owner.state == INPUT_CLOSED) {
                return;
            } else if (owner.state != INPUT_OPENED) {
                throw new RuntimeException("Illegal Connection Object State");
            } else {
                tmpInput.close();
                // Clearing userInput makes the next openDataInputStream wrap netInput afresh.
                // ByteArrayInputStream.close has no effect, so reading resumes where it stopped.
                owner.userInput = null;
                owner.state = INPUT_CLOSED;
                return;
            }
        }

        public PrivateInputStream(ServerProtocol serverprotocol, byte data[]) {
            owner = serverprotocol;
            tmpInput = new ByteArrayInputStream(data, 0, data.length);
        }
    }

    /**
     * Collects the response body in memory. Nothing reaches the native layer until sendResponse
     * calls toByteArray.
     */
    static class PrivateOutputStream extends OutputStream {
        private ByteArrayOutputStream tmpUserOutput;

        private int bytesWritten;

        /**
         * Caps the buffered body at 0x19000 (102400) bytes. For example, with 102399 bytes
         * written, a 2-byte write throws and writes nothing.
         */
        private final int MAX_BUF_SIZE = 0x19000;

        public void write(int b) throws IOException {
            if (owner.state != OUTPUT_OPENED)
                throw new RuntimeException("Illegal connection object state");
            if (bytesWritten + 1 > MAX_BUF_SIZE) {
                throw new IOException("output buffer overflow");
            } else {
                bytesWritten++;
                tmpUserOutput.write(b);
                return;
            }
        }

        public void write(byte b[], int off, int len) throws IOException {
            if (owner.state != OUTPUT_OPENED)
                throw new RuntimeException("Illegal connection object state");
            // The check comes before the copy, so an oversized block is rejected whole rather than
            // partly written.
            if (bytesWritten + len > MAX_BUF_SIZE) {
                throw new IOException("output buffer overflow");
            } else {
                bytesWritten += len;
                tmpUserOutput.write(b, off, len);
                return;
            }
        }

        public byte[] toByteArray() {
            return tmpUserOutput.toByteArray();
        }

        public void close() throws IOException {
            if (owner.state == OUTPUT_CLOSED)
                return;
            if (owner.state != OUTPUT_OPENED)
                throw new RuntimeException("Illegal connection object state");
            // Closing keeps the buffered bytes: netOutput still holds them for sendResponse, and
            // only userOutput is cleared.
            tmpUserOutput.flush();
            owner.userOutput = null;
            owner.state = OUTPUT_CLOSED;
        }

        public PrivateOutputStream(ServerProtocol serverprotocol) {
            owner = serverprotocol;
            tmpUserOutput = new ByteArrayOutputStream();
            bytesWritten = 0;
        }

        final ServerProtocol owner;
    }

    /**
     * Only checks the mode and obtains a server handle; name and timeouts are not used here. The
     * mode decides which of the data streams can be opened later.
     */
    public void open(String name, int mode, boolean timeouts) throws IOException {
        if (mode != Connector.READ && mode != Connector.WRITE && mode != Connector.READ_WRITE)
            throw new IllegalArgumentException(
                    (new StringBuffer("Invalid read/Write mode:")).append(mode)
                            .toString());
        this.mode = mode;
        state = CONNECTION_OPENED;
        obex = Obex.openServerObexHandle();
        accepting = false;
    }

    public void accept() throws IOException {
        if (state != CONNECTION_OPENED)
            throw new RuntimeException("Illegal Connection Object State");
        // The test and set of accepting happen under the lock, so of two threads calling at once
        // only one reaches the native accept. Only open clears the flag, so a second accept on the
        // same object throws even after the first has finished.
        synchronized (this) {
            if (accepting)
                throw new RuntimeException(
                        "Illegal Connection Object State");
            accepting = true;
        }
        // The handle returned by the native accept is the one used by every later call.
        obex = Obex.acceptObexConnection(obex);
        state = ACCEPTED;
    }

    public void receiveRequest() throws IOException {
        if (state != ACCEPTED)
            throw new RuntimeException("Illegal Connection Object State");
        // Resetting these first means nothing from the previous request survives if a native call
        // below throws part way.
        operation = -1;
        objectLength = -1;
        requestObjectTime = null;
        requestObjectName = null;
        requestObjectType = null;
        Obex.receiveRequest(obex);
        int size = Obex.getRequestSize(obex);
        operation = Obex.getOperation(obex);
        requestObjectName = (String) Obex.getHeader(obex, Obex.NAME);
        requestObjectType = (String) Obex.getHeader(obex, Obex.TYPE);
        requestObjectTime = (Long) Obex.getHeader(obex, Obex.TIME);
        // The body must be copied out before disposeRequestData. From then on, the stream built
        // here is the only source of the request bytes. A size of 0 gives an empty stream.
        byte data[] = new byte[size];
        Obex.getRequestData(obex, data, 0, size);
        objectLength = size;
        netInput = new PrivateInputStream(this, data);
        Obex.disposeRequestData(obex);
        state = RECEIVED_REQUEST;
    }

    public int getOperation() {
        // Relies on the numeric order of the states: any state from RECEIVED_REQUEST up to
        // OUTPUT_CLOSED passes. Because sendResponse drops back to ACCEPTED, this getter and the
        // other header and length getters and setters throw until the next receiveRequest.
        if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED)
            throw new RuntimeException("Illegal Connection Object State");
        else
            return operation;
    }

    public void sendResponse(int code) throws IOException {
        // Accepted codes are 16, 32 to 38, 48 to 53, 64 to 85, 96 and 97. For example, 40 falls in
        // 39 to 47 and throws before any state is checked.
        if (code < 16 || code >= 17 && code <= 31 || code >= 39 && code <= 47
                || code >= 54 && code <= 63 || code >= 86 && code <= 95 || code > 97)
            throw new IllegalArgumentException();
        // The output stream must be closed first. Clearing netInput below means only one response
        // can be sent per received request, and an input stream left open ends with it.
        if (state == OUTPUT_OPENED || state < RECEIVED_REQUEST || state == CONNECTION_CLOSED || netInput == null)
            throw new RuntimeException("Illegal Connection Object State");
        netInput = null;
        userInput = null;
        // Response headers set through setName, setType and setTime are sent only when non-null.
        // Nothing here clears them, so they go out with later responses too unless replaced.
        if (responseObjectName != null)
            Obex.setHeader(obex, Obex.NAME, responseObjectName);
        if (responseObjectType != null)
            Obex.setHeader(obex, Obex.TYPE, responseObjectType);
        if (responseObjectTime != null)
            Obex.setHeader(obex, Obex.TIME, responseObjectTime);
        byte body[] = null;
        // Only operations 130 and 131 are answered. Any other operation throws here, after
        // netInput was already cleared, so a second sendResponse for that request also throws.
        switch (operation) {
        case 130:
        case 131:
            // If no output stream was opened for this request, an empty body is sent.
            if (netOutput != null)
                body = netOutput.toByteArray();
            else
                body = new byte[0];
            Obex.sendResponse(obex, code, body, 0, body.length);
            // The body went with this response; the next one has its own.
            netOutput = null;
            state = ACCEPTED;
            return;

        default:
            throw new IllegalArgumentException(
                    "Responce code is not supported");
        }
    }

    /**
     * Has no state check, so it runs in any state. Afterwards state is CONNECTION_CLOSED, and
     * every state-checked method, including those of the inner streams, throws.
     */
    public void close() throws IOException {
        Obex.closeObexConnection(obex);
        mode = 0;
        obex = 0;
        state = CONNECTION_CLOSED;
    }

    public int getContentLength() {
        if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED)
            throw new RuntimeException("Illegal Connection Object State");
        else
            return objectLength;
    }

    public void setName(String name) {
        if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED)
            throw new RuntimeException("Illegal Connection Object State");
        else
            responseObjectName = name;
    }

    public String getName() {
        if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED)
            throw new RuntimeException("Illegal Connection Object State");
        else
            return requestObjectName;
    }

    public void setType(String type) {
        if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED) {
            throw new RuntimeException("Illegal Connection Object State");
        } else {
            responseObjectType = type;
            return;
        }
    }

    public String getType() {
        if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED)
            throw new RuntimeException("Illegal Connection Object State");
        else
            return requestObjectType;
    }

    public void setTime(long time) {
        if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED)
            throw new RuntimeException("Illegal Connection Object State");
        else
            responseObjectTime = new Long(time);
    }

    public long getTime() {
        if (state < RECEIVED_REQUEST || state == CONNECTION_CLOSED)
            throw new RuntimeException("Illegal Connection Object State");
        // A request without a time header yields 0.
        if (requestObjectTime != null)
            return requestObjectTime.longValue();
        else
            return 0L;
    }

    public DataOutputStream openDataOutputStream() throws ConnectionException,
            IOException {
        // Allowed after receiveRequest whenever no stream is open, including after the input
        // stream was closed. Setting OUTPUT_OPENED below also makes the request input unreadable
        // until this stream is closed.
        if (state < RECEIVED_REQUEST || state == INPUT_OPENED || state == OUTPUT_OPENED || state == CONNECTION_CLOSED) {
            throw new RuntimeException("Illegal Connection Object State");
        } else {
            if (mode != Connector.WRITE && mode != Connector.READ_WRITE) {
                throw new ConnectionException(
                        ConnectionException.ILLEGAL_STATE,
                        "Can't input from WRITE connection");
            }
            if (userOutput != null) {
                return userOutput;
            }
            else {
                // A fresh PrivateOutputStream replaces any earlier netOutput, so a body written
                // and closed before is discarded if the stream is opened again.
                netOutput = new PrivateOutputStream(this);
                userOutput = new DataOutputStream(netOutput);
                state = OUTPUT_OPENED;
                return userOutput;
            }
        }
    }

    public OutputStream openOutputStream() throws IOException {
        // Returns the same DataOutputStream, so all the checks of openDataOutputStream apply.
        return openDataOutputStream();
    }

    public DataInputStream openDataInputStream() throws IOException {
        if (state < RECEIVED_REQUEST || state == INPUT_OPENED || state == OUTPUT_OPENED || state == CONNECTION_CLOSED) {
            throw new RuntimeException("Illegal Connection Object State");
        } else {
            if (mode != Connector.READ && mode != Connector.READ_WRITE) {
                throw new ConnectionException(
                        ConnectionException.ILLEGAL_STATE,
                        "Can't Input from WRITE connection");
            }
            // State changes before the stream is returned, so the output stream cannot be opened
            // until this one is closed.
            state = INPUT_OPENED;
            if (userInput != null) {
                return userInput;
            }
            else {
                // netInput is non-null here: after sendResponse clears it, state is ACCEPTED and
                // the check above throws first.
                userInput = new DataInputStream(netInput);
                return userInput;
            }
        }
    }

    public InputStream openInputStream() throws IOException {
        return openDataInputStream();
    }

    /**
     * Starting in INITIAL makes accept and every request method throw until open has run.
     */
    public ServerProtocol() {
        requestObjectName = null;
        requestObjectType = null;
        requestObjectTime = null;
        responseObjectName = null;
        responseObjectType = null;
        responseObjectTime = null;
        objectLength = -1;
        operation = -1;
        obex = 0;
        mode = 0;
        netInput = null;
        netOutput = null;
        userInput = null;
        userOutput = null;
        state = INITIAL;
    }

    private int objectLength;

    private String requestObjectName;

    private String requestObjectType;

    private Long requestObjectTime;

    private String responseObjectName;

    private String responseObjectType;

    private Long responseObjectTime;

    private int operation;

    /**
     * Native handle; 0 before open and after close.
     */
    private int obex;

    private int mode;

    /**
     * Set once accept starts; only open resets it.
     */
    private boolean accepting;

    private PrivateInputStream netInput;

    private PrivateOutputStream netOutput;

    private DataInputStream userInput;

    private DataOutputStream userOutput;

    /**
     * One of the constants below; inner streams read and write it through owner.
     */
    private int state;

    /**
     * Checks such as state < RECEIVED_REQUEST rely on the numeric order of these values.
     */
    private static final int INITIAL = 0;

    private static final int CONNECTION_OPENED = 1;

    private static final int ACCEPTED = 2;

    private static final int RECEIVED_REQUEST = 3;

    private static final int INPUT_OPENED = 4;

    private static final int INPUT_CLOSED = 5;

    private static final int OUTPUT_OPENED = 6;

    private static final int OUTPUT_CLOSED = 7;

    private static final int CONNECTION_CLOSED = 8;

    static {
        // Runs the native initialisation once, when the class is loaded, before any instance can
        // be opened.
        Obex.initialize();
    }
}
