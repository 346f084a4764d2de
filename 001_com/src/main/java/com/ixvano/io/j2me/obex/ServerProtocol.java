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

/**
 * Server side of an OBEX connection, driven by state (0 INITIAL to 8 CONNECTION_CLOSED). Each
 * cycle receiveRequest moves ACCEPTED to RECEIVED_REQUEST and sendResponse moves it back, so one
 * connection serves many requests.
 */
public class ServerProtocol extends ConnectionBase implements
        ServerObexConnection {
    /**
     * Reads from an in-memory copy of the request body. Reads are allowed only while the owner is
     * in INPUT_OPENED (4).
     */
    static class PrivateInputStream extends InputStream {
        final ServerProtocol owner;

        ByteArrayInputStream tmpInput;

        public int available() throws IOException {
            return tmpInput.available();
        }

        public int read() throws IOException {
            if (owner.state != 4)
                throw new RuntimeException("Illegal Connection Object State");
            return tmpInput.read();
        }

        /**
         * A second close is ignored. Closing clears owner.userInput and moves the owner to
         * INPUT_CLOSED (5).
         */
        public void close() throws IOException {
            if (owner.state == 5) {
                return;
            } else if (owner.state != 4) {
                throw new RuntimeException("Illegal Connection Object State");
            } else {
                tmpInput.close();
                owner.userInput = null;
                owner.state = 5;
                return;
            }
        }

        public PrivateInputStream(ServerProtocol serverprotocol, byte abyte0[]) {
            owner = serverprotocol;
            tmpInput = new ByteArrayInputStream(abyte0, 0, abyte0.length);
        }
    }

    /**
     * Buffers the response body in memory. Nothing is sent until sendResponse takes the bytes with
     * toByteArray.
     */
    static class PrivateOutputStream extends OutputStream {
        private ByteArrayOutputStream tmpUserOutput;

        private int bytesWritten;

        /**
         * 0x19000 is 102400 bytes, the most one response body can hold.
         */
        private final int MAX_BUF_SIZE = 0x19000;

        public void write(int i) throws IOException {
            if (owner.state != 6)
                throw new RuntimeException("Illegal connection object state");
            // The limit is checked before counting, so a rejected write leaves bytesWritten and
            // the buffer unchanged.
            if (bytesWritten + 1 > MAX_BUF_SIZE) {
                throw new IOException("output buffer overflow");
            } else {
                bytesWritten++;
                tmpUserOutput.write(i);
                return;
            }
        }

        public void write(byte abyte0[], int i, int k) throws IOException {
            if (owner.state != 6)
                throw new RuntimeException("Illegal connection object state");
            if (bytesWritten + k > MAX_BUF_SIZE) {
                throw new IOException("output buffer overflow");
            } else {
                bytesWritten += k;
                tmpUserOutput.write(abyte0, i, k);
                return;
            }
        }

        public byte[] toByteArray() {
            return tmpUserOutput.toByteArray();
        }

        /**
         * A second close is ignored. Closing moves the owner to OUTPUT_CLOSED (7), which
         * sendResponse needs before it will send.
         */
        public void close() throws IOException {
            if (owner.state == 7)
                return;
            if (owner.state != 6)
                throw new RuntimeException("Illegal connection object state");
            tmpUserOutput.flush();
            owner.userOutput = null;
            owner.state = 7;
        }

        public PrivateOutputStream(ServerProtocol serverprotocol) {
            owner = serverprotocol;
            tmpUserOutput = new ByteArrayOutputStream();
            bytesWritten = 0;
        }

        final ServerProtocol owner;
    }

    public void open(String s, int i, boolean flag) throws IOException {
        // Only 1, 2 and 3 are accepted, matching Connector.READ, WRITE and READ_WRITE. Input
        // streams need 1 or 3 and output streams need 2 or 3.
        if (i != 1 && i != 2 && i != 3)
            throw new IllegalArgumentException(
                    (new StringBuffer("Invalid read/Write mode:")).append(i)
                            .toString());
        mode = i;
        state = 1;
        obex = Obex.openServerObexHandle();
        accepting = false;
    }

    public void accept() throws IOException {
        if (state != 1)
            throw new RuntimeException("Illegal Connection Object State");
        // accepting is set under the lock and is cleared only by open, so only the first caller
        // gets past here.
        synchronized (this) {
            if (accepting)
                throw new RuntimeException(
                        "Illegal Connection Object State");
            accepting = true;
        }
        // The accepted connection's handle replaces the server handle in obex.
        obex = Obex.acceptObexConnection(obex);
        state = 2;
    }

    public void receiveRequest() throws IOException {
        if (state != 2)
            throw new RuntimeException("Illegal Connection Object State");
        // Clear the previous request's values first, so a failing native call leaves none of them
        // behind.
        operation = -1;
        objectLength = -1;
        requestObjectTime = null;
        requestObjectName = null;
        requestObjectType = null;
        Obex.receiveRequest(obex);
        int i = Obex.getRequestSize(obex);
        operation = Obex.getOperation(obex);
        requestObjectName = (String) Obex.getHeader(obex, 1);
        requestObjectType = (String) Obex.getHeader(obex, 2);
        requestObjectTime = (Long) Obex.getHeader(obex, 3);
        // The body is copied into a Java array before the native buffer is disposed. A size of 0
        // gives an empty stream.
        byte abyte0[] = new byte[i];
        Obex.getRequestData(obex, abyte0, 0, i);
        objectLength = i;
        netInput = new PrivateInputStream(this, abyte0);
        Obex.disposeRequestData(obex);
        state = 3;
    }

    public int getOperation() {
        // Request details can be read from RECEIVED_REQUEST (3) through OUTPUT_CLOSED (7).
        if (state < 3 || state == 8)
            throw new RuntimeException("Illegal Connection Object State");
        else
            return operation;
    }

    public void sendResponse(int i) throws IOException {
        // Accepted codes are 16, 32–38, 48–53, 64–85, 96 and 97.
        if (i < 16 || i >= 17 && i <= 31 || i >= 39 && i <= 47
                || i >= 54 && i <= 63 || i >= 86 && i <= 95 || i > 97)
            throw new IllegalArgumentException();
        // The output stream must be closed first. Clearing netInput below means only one response
        // can be sent per received request, and an input stream left open ends with it.
        if (state == 6 || state < 3 || state == 8 || netInput == null)
            throw new RuntimeException("Illegal Connection Object State");
        netInput = null;
        userInput = null;
        // Response headers are sent only when set. They are not cleared afterwards, so a value
        // also goes out with later responses.
        if (responseObjectName != null)
            Obex.setHeader(obex, 1, responseObjectName);
        if (responseObjectType != null)
            Obex.setHeader(obex, 2, responseObjectType);
        if (responseObjectTime != null)
            Obex.setHeader(obex, 3, responseObjectTime);
        byte abyte0[] = null;
        // Only operations 130 and 131 are answered. Any other code is rejected.
        switch (operation) {
        case 130:
        case 131:
            // If no output stream was opened, the response has an empty body.
            if (netOutput != null)
                abyte0 = netOutput.toByteArray();
            else
                abyte0 = new byte[0];
            Obex.sendResponse(obex, i, abyte0, 0, abyte0.length);
            // The body went with this response; the next one has its own.
            netOutput = null;
            // Back to ACCEPTED, so the next receiveRequest can run on the same connection.
            state = 2;
            return;

        default:
            throw new IllegalArgumentException(
                    "Responce code is not supported");
        }
    }

    public void close() throws IOException {
        // The handle is zeroed and state becomes 8, so every state-checked method throws
        // afterwards.
        Obex.closeObexConnection(obex);
        mode = 0;
        obex = 0;
        state = 8;
    }

    public int getContentLength() {
        if (state < 3 || state == 8)
            throw new RuntimeException("Illegal Connection Object State");
        else
            return objectLength;
    }

    public void setName(String s) {
        if (state < 3 || state == 8)
            throw new RuntimeException("Illegal Connection Object State");
        else
            responseObjectName = s;
    }

    public String getName() {
        if (state < 3 || state == 8)
            throw new RuntimeException("Illegal Connection Object State");
        else
            return requestObjectName;
    }

    public void setType(String s) {
        if (state < 3 || state == 8) {
            throw new RuntimeException("Illegal Connection Object State");
        } else {
            responseObjectType = s;
            return;
        }
    }

    public String getType() {
        if (state < 3 || state == 8)
            throw new RuntimeException("Illegal Connection Object State");
        else
            return requestObjectType;
    }

    public void setTime(long l) {
        if (state < 3 || state == 8)
            throw new RuntimeException("Illegal Connection Object State");
        else
            responseObjectTime = new Long(l);
    }

    public long getTime() {
        if (state < 3 || state == 8)
            throw new RuntimeException("Illegal Connection Object State");
        if (requestObjectTime != null)
            return requestObjectTime.longValue();
        else
            return 0L;
    }

    /**
     * Allowed in states 3, 5 and 7, never while an input or output stream is open. Opening again
     * after OUTPUT_CLOSED replaces netOutput, so the earlier stream's bytes are not sent.
     */
    public DataOutputStream openDataOutputStream() throws ConnectionException,
            IOException {
        if (state < 3 || state == 4 || state == 6 || state == 8) {
            throw new RuntimeException("Illegal Connection Object State");
        } else {
            if (mode != 2 && mode != 3) {
                throw new ConnectionException(
                        1,
                        "Can't input from WRITE connection");
            }
            if (userOutput != null) {
                return userOutput;
            }
            else {
                netOutput = new PrivateOutputStream(this);
                userOutput = new DataOutputStream(netOutput);
                state = 6;
                return userOutput;
            }
        }
    }

    public OutputStream openOutputStream() throws IOException {
        return openDataOutputStream();
    }

    /**
     * Allowed in states 3, 5 and 7. After INPUT_CLOSED a new wrapper is built over the same
     * netInput, whose close has no effect on the byte array, so reading resumes where it stopped.
     */
    public DataInputStream openDataInputStream() throws IOException {
        if (state < 3 || state == 4 || state == 6 || state == 8) {
            throw new RuntimeException("Illegal Connection Object State");
        } else {
            if (mode != 1 && mode != 3) {
                throw new ConnectionException(
                        1,
                        "Can't Input from WRITE connection");
            }
            state = 4;
            if (userInput != null) {
                return userInput;
            }
            else {
                userInput = new DataInputStream(netInput);
                return userInput;
            }
        }
    }

    public InputStream openInputStream() throws IOException {
        return openDataInputStream();
    }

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
        state = 0;
    }

    /**
     * -1 until a request has been received.
     */
    private int objectLength;

    private String requestObjectName;

    private String requestObjectType;

    private Long requestObjectTime;

    private String responseObjectName;

    private String responseObjectType;

    private Long responseObjectTime;

    private int operation;

    private int obex;

    private int mode;

    private boolean accepting;

    private PrivateInputStream netInput;

    private PrivateOutputStream netOutput;

    private DataInputStream userInput;

    private DataOutputStream userOutput;

    private int state;

    /**
     * The code compares state against literal numbers, so these names must keep these values.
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
        // Runs once, when the class loads, before any instance uses Obex.
        Obex.initialize();
    }
}
