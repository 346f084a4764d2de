/*
 * Implements an HttpConnection over java.net.HttpURLConnection, driven by a state field that
 * nearly every public method checks before it acts. A caller opens with a name that lacks the
 * scheme and may set the method and the allowed headers. It may then write a request body into an
 * in-memory output stream and close that stream, and finally calls connect. connect sends
 * everything and buffers the whole reply in memory before any byte is read. The static helpers
 * work through an int context that keys a shared table of HttpExchange records. A single context
 * exists at a time, taken in connect and released in close, and the helpers report failures as
 * negative codes that generateException turns into exceptions.
 */
package com.ixvano.io.j2me.http;

import com.ixvano.io.ConnectionException;
import com.ixvano.io.HttpConnection;
import com.ixvano.io.NoInteractiveConnection;
import com.sun.cldc.io.ConnectionBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.net.ssl.SSLException;

public class Protocol extends ConnectionBase implements HttpConnection, NoInteractiveConnection {
    /**
     * Buffers the request body in memory until connect sends it. Writes are accepted only while
     * the owner is WRITABLE, and only up to 81920 bytes in all.
     */
    static class httpConnectionInternalOutputStream extends OutputStream {
        private final int MAX_BUFFER_SIZE;
        private ByteArrayOutputStream httpOutput;
        private int numberOfByteWritten;
        final Protocol owner;

        public void write(int data) throws IOException {
            if (this.owner.state != HTTP_STATE_WRITABLE) {
                throw new IOException("Illegal stream exception");
            } else if (this.MAX_BUFFER_SIZE < this.numberOfByteWritten + 1) {
                throw new IOException("Too much data");
            } else {
                this.httpOutput.write(data);
                this.numberOfByteWritten++;
            }
        }

        public void write(byte[] b, int off, int len) throws IOException {
            if (this.owner.state != HTTP_STATE_WRITABLE) {
                throw new IOException("Illegal stream exception");
            } else if (this.MAX_BUFFER_SIZE < this.numberOfByteWritten + len) {
                throw new IOException("Too much data");
            } else {
                this.httpOutput.write(b, off, len);
                this.numberOfByteWritten += len;
            }
        }

        public byte[] toByteArray() {
            return this.httpOutput.toByteArray();
        }

        public int size() {
            return this.httpOutput.size();
        }

        public void close() throws IOException {
            // Closing moves the owner to WRITE_COMPLETE, which connect requires. A second close is
            // accepted and does nothing, while a close in any other state throws.
            if (this.owner.state == HTTP_STATE_WRITABLE || this.owner.state == HTTP_STATE_WRITE_COMPLETE) {
                if (this.owner.state != HTTP_STATE_WRITE_COMPLETE) {
                    flush();
                    this.owner.state = HTTP_STATE_WRITE_COMPLETE;
                    return;
                }
                return;
            }
            throw new IOException("Illegal stream exception");
        }

        public httpConnectionInternalOutputStream(Protocol protocol) {
            this.owner = protocol;
            this.MAX_BUFFER_SIZE = 81920;
            this.httpOutput = new ByteArrayOutputStream();
            this.numberOfByteWritten = 0;
        }
    }

    /**
     * Serves the reply body that connect has already received into memory, so reads never touch
     * the network. At most 153600 bytes are handed out.
     */
    static class httpConnectionInternalInputStream extends InputStream {
        private ByteArrayInputStream readBuffer;
        final Protocol owner;
        private final int MAX_DATA_SIZE = 153600;
        private final int NET_IO_ERROR = -1;
        private final int NET_IO_EOF = -2;
        private int recvSize = 0;
        private byte[] recvBuff = null;
        private boolean count;

        /**
         * Answers from the buffer whatever the owner's state or the read cap.
         */
        public int available() throws IOException {
            return this.readBuffer.available();
        }

        public int read() throws IOException {
            int data = -1;
            if (this.owner.state != HTTP_STATE_READABLE) {
                throw new IOException("Illegal stream exception");
            }
            // isAbortedHttp returns 0, which generateException passes through, so this check never
            // throws.
            this.owner.generateException(Protocol.isAbortedHttp(this.owner.nativeHttpContextBlock));
            // InputStream's inherited bulk reads call this method once per byte, so the cap counts
            // every byte however it is read. Example: a 200000-byte body yields 153600 bytes, then
            // -1, or a ConnectionException if connect(true) was used.
            if (this.recvSize < this.MAX_DATA_SIZE) {
                data = this.readBuffer.read();
                if (data != -1) {
                    this.recvSize++;
                    data &= 255;
                }
                return data;
            }
            this.owner.recvBufferOverFlow = true;
            if (this.owner.throwsExceptionWhenBufferOverflow) {
                throw new ConnectionException(ConnectionException.UNDEFINED, "Buffer overflow");
            }
            return -1;
        }

        public void close() throws IOException {
            // Moves to READ_COMPLETE without releasing anything; the buffer and the slot are kept
            // until the connection itself is closed.
            if (this.owner.state == HTTP_STATE_READABLE || this.owner.state == HTTP_STATE_READ_COMPLETE) {
                if (this.owner.state != HTTP_STATE_READ_COMPLETE) {
                    this.owner.state = HTTP_STATE_READ_COMPLETE;
                    return;
                }
                return;
            }
            throw new IOException("Illegal stream exception");
        }

        public httpConnectionInternalInputStream(Protocol protocol, byte[] data) {
            this.owner = protocol;
            this.readBuffer = new ByteArrayInputStream(data);
        }

        public httpConnectionInternalInputStream(Protocol protocol, byte[] data, int offset, int length) {
            this.owner = protocol;
            this.readBuffer = new ByteArrayInputStream(data, offset, length);
        }
    }

    /**
     * Starts in INIT with no context (0). https stays false unless the protected field is set
     * before open, where it chooses the scheme.
     */
    public Protocol() {
        this.responseCode = -1;
        this.requestMethod = null;
        this.urlDef = null;
        this.hostName = null;
        this.objUrl = null;
        this.quiet = false;
        this.https = false;
        this.abortedByUser = false;
        this.recvBufferOverFlow = false;
        this.setContentType = false;
        this.throwsExceptionWhenBufferOverflow = false;
        this.httpRequestPropertyTable = new Hashtable();
        this.nativeHttpContextBlock = 0;
        this.state = HTTP_STATE_INIT;
    }

    public void open(String name, int mode, boolean timeouts) throws IOException {
        // checkHttpResource returns 1, so this branch is not taken.
        if (checkHttpResource() == 0) {
            throw new ConnectionException(ConnectionException.NO_RESOURCES, "No Resource");
        } else if (this.state != HTTP_STATE_INIT) {
            throw new RuntimeException("Illegal connection object state");
        } else if (mode != Connector.READ && mode != Connector.WRITE && mode != Connector.READ_WRITE) {
            throw new IllegalArgumentException("Invalid read/write mode");
        } else {
            this.premitiveMode = mode;
            this.urlDef = new StringBuffer(this.https ? "https" : "http").append(":").append(name).toString();
            // The 768-character limit applies to the whole URL, scheme included.
            if (768 < this.urlDef.length()) {
                throw new IllegalArgumentException("Url is too long");
            }
            // Parses and validates the URL and fills in hostName, port and objUrl. An invalid URL
            // throws IllegalArgumentException and leaves the state at INIT.
            nativeCheckUrl(this, this.urlDef);
            this.state = HTTP_STATE_OPEN;
        }
    }

    public void close() throws IOException {
        // closeHttp refuses only a connection that is already closed, so a second close throws.
        // From any other state the exchange and the slot are released.
        if (closeHttp(this.nativeHttpContextBlock, this.state) == 0) {
            throw new RuntimeException("Illegal connection object state");
        }
        this.responseCode = -1;
        this.state = HTTP_STATE_CLOSED;
        // 0 means no context, so later queries find no exchange.
        this.nativeHttpContextBlock = 0;
    }

    public InputStream openInputStream() throws IOException {
        return openDataInputStream();
    }

    public DataInputStream openDataInputStream() throws IOException {
        // Allowed only after connect. The first call moves the state to READABLE, and later calls
        // return the same wrapper.
        if (this.state == HTTP_STATE_CONNECTED || this.state == HTTP_STATE_READABLE) {
            if (this.premitiveMode != Connector.WRITE) {
                if (this.state != HTTP_STATE_READABLE || this.userInterfaceInputStream == null) {
                    this.userInterfaceInputStream = new DataInputStream(this.internalInputStream);
                    this.state = HTTP_STATE_READABLE;
                }
                return this.userInterfaceInputStream;
            }
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE, "Can't input from WRITE conection");
        }
        throw new RuntimeException("Illegal connection object state");
    }

    public OutputStream openOutputStream() throws IOException {
        return openDataOutputStream();
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        // Allowed only before connect and before the body stream is closed. A repeat call while
        // WRITABLE returns the same stream, so what was already written is kept.
        if (this.state == HTTP_STATE_OPEN || this.state == HTTP_STATE_WRITABLE) {
            if (this.premitiveMode == Connector.WRITE || this.premitiveMode == Connector.READ_WRITE) {
                if (this.state != HTTP_STATE_WRITABLE || this.userInterfaceOutputStream == null) {
                    this.internalOutputStream = new httpConnectionInternalOutputStream(this);
                    this.userInterfaceOutputStream = new DataOutputStream(this.internalOutputStream);
                    this.state = HTTP_STATE_WRITABLE;
                }
                return this.userInterfaceOutputStream;
            }
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE, "Can't output to READ connection");
        }
        throw new RuntimeException("Illegal connection object state");
    }

    /**
     * Validates a URL with the same rules open uses, throwing IllegalArgumentException, without
     * creating a connection.
     */
    public static void checkUrl(String url) {
        nativeCheckUrl1(url);
    }

    // Maps negative native return codes to the matching exceptions.
    private void generateException(int exceptionCode) throws IOException {
        // Zero and positive values, such as a body length or a status code, fall through without
        // throwing, so callers can pass every helper result through this check.
        if (exceptionCode == HTTP_REQ_SSL_ERROR_RETCODE) {
            throw new ConnectionException(14);
        } else if (exceptionCode == HTTP_REQ_INTR_RETCODE) {
            throw new InterruptedIOException();
        } else if (exceptionCode == HTTP_REQ_IO_ERROR_RETCODE) {
            throw new IOException();
        } else if (exceptionCode == HTTP_REQ_NODIALOG_RETCODE) {
            throw new com.ixvano.lang.IllegalStateException();
        } else if (exceptionCode == HTTP_REQ_ILLEGAL_STATE) {
            throw new ConnectionException(ConnectionException.ILLEGAL_STATE);
        }
    }

    public void connect(boolean quietFlag) throws IOException {
        // When quietFlag is true the method is forced to GET. In either case, reading past the
        // 153600-byte cap then throws instead of returning -1.
        this.quiet = quietFlag;
        if (this.quiet) {
            this.requestMethod = "GET";
        }
        this.throwsExceptionWhenBufferOverflow = true;
        connect();
    }

    public void connect() throws IOException {
        // Requires OPEN or WRITE_COMPLETE, so an output stream that was opened must be closed
        // first; connecting from WRITABLE throws.
        if (this.state == HTTP_STATE_OPEN || this.state == HTTP_STATE_WRITE_COMPLETE) {
            if (this.requestMethod == null) {
                throw new ConnectionException(ConnectionException.ILLEGAL_STATE, "Request method is not set");
            }
            // The state changes before the slot is taken. Any failure below leaves the connection
            // in CONNECTING, from which close still works but connect cannot be retried.
            this.state = HTTP_STATE_CONNECTING;
            // Only one connection may hold the slot between connect and close. A second connect in
            // that time gets 0 and fails with BUSY_RESOURCE.
            this.nativeHttpContextBlock = lockHttpConnection();
            if (this.nativeHttpContextBlock == 0) {
                throw new ConnectionException(ConnectionException.BUSY_RESOURCE, "Already connecting");
            }
            int retcode = initHttpConnection(this.nativeHttpContextBlock, this.quiet, this.https, this.hostName, this.port, this.objUrl, this.requestMethod);
            generateException(retcode);
            // Headers are added in Hashtable enumeration order, not the order in which they were
            // set. Each one is sent as a "Key: value\r\n" line, which addHttpHeader splits again.
            Enumeration keys = this.httpRequestPropertyTable.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) this.httpRequestPropertyTable.get(key);
                retcode = addHttpHeader(this.nativeHttpContextBlock, new StringBuffer(key).append(": ").append(value).append("\r\n").toString());
                generateException(retcode);
            }
            byte[] httpInputBuffer = null;
            int httpInputBufferLength = 0;
            // Without an output stream the request has no body, and its length is 0.
            if (this.internalOutputStream != null) {
                httpInputBuffer = this.internalOutputStream.toByteArray();
                httpInputBufferLength = this.internalOutputStream.size();
            }
            retcode = submitHttpRequest(this.nativeHttpContextBlock, this.quiet, httpInputBuffer, httpInputBufferLength);
            // The result is the body length or a negative code. The check must come before the
            // allocation, because a negative size would throw NegativeArraySizeException instead
            // of the mapped exception.
            generateException(retcode);
            this.httpResponseMessageBuffer = new byte[retcode];
            // An empty body gets a reader over the zero-length array.
            if (retcode > 0) {
                int received = receiveHttpBody(this.nativeHttpContextBlock, this.httpResponseMessageBuffer, 0, retcode);
                generateException(received);
                this.internalInputStream = new httpConnectionInternalInputStream(this, this.httpResponseMessageBuffer, 0, retcode);
            } else {
                this.internalInputStream = new httpConnectionInternalInputStream(this, this.httpResponseMessageBuffer);
            }
            retcode = isAbortedHttp(this.nativeHttpContextBlock);
            generateException(retcode);
            // CONNECTED is set before getResponseCode, which refuses every other state.
            this.state = HTTP_STATE_CONNECTED;
            this.responseCode = getResponseCode();
            // A status outside 200..299 throws only after the state is CONNECTED, so the caller
            // can still read headers and body before closing. Example: a 404 reply throws
            // HTTP_ERROR, yet getResponseCode then returns 404. Since redirects are not followed,
            // a 3xx reply also throws.
            if (this.responseCode < 200 || 299 < this.responseCode) {
                throw new ConnectionException(ConnectionException.HTTP_ERROR);
            }
            return;
        }
        throw new RuntimeException("Illegal connection object state");
    }

    public void setRequestProperty(String key, String value) {
        if (this.state == HTTP_STATE_OPEN || this.state == HTTP_STATE_WRITABLE || this.state == HTTP_STATE_WRITE_COMPLETE) {
            // Only Content-Type and If-Modified-Since are kept, matched without regard to case.
            // Any other key, a null value or an empty Content-Type is dropped without error. The
            // key is stored as spelled, so one header set under two spellings becomes two entries.
            String lowerCaseKey = key.toLowerCase();
            if (value == null) {
                return;
            }
            if (lowerCaseKey.equals("content-type") || lowerCaseKey.equals("if-modified-since")) {
                if (lowerCaseKey.equals("content-type")) {
                    if (value.length() == 0) {
                        return;
                    }
                    this.setContentType = true;
                }
                setHttpRequestProperty(key, value);
                return;
            }
            return;
        }
        throw new RuntimeException("Illegal connection object state");
    }

    public void setIfModifiedSince(long date) {
        String cTime = genHttpTime(date);
        if (cTime != null) {
            // Going through setRequestProperty means the same state rules apply.
            setRequestProperty("If-Modified-Since", cTime);
        }
    }

    private void setHttpRequestProperty(String key, String value) {
        this.httpRequestPropertyTable.put(key, value);
    }

    private String getHttpRequestProperty(String key) {
        return (String) this.httpRequestPropertyTable.get(key);
    }

    public void setRequestMethod(String method) {
        if (this.state == HTTP_STATE_OPEN || this.state == HTTP_STATE_WRITABLE || this.state == HTTP_STATE_WRITE_COMPLETE) {
            // Only HEAD, GET and POST are allowed. WRITE mode allows only POST, READ mode refuses
            // POST, READ_WRITE takes any of the three, and HEAD is refused for one fixed host
            // name. A method must be set before connect, unless connect(true) supplies GET.
            if (method.equals("HEAD") || method.equals("GET") || method.equals("POST")) {
                if (!method.equals("POST") && this.premitiveMode == Connector.WRITE) {
                    throw new IllegalArgumentException(new StringBuffer("Illegal method for mode ").append(this.premitiveMode).toString());
                } else if (!method.equals("POST") || this.premitiveMode != Connector.READ) {
                    if (!method.equals("HEAD") || !this.hostName.equals("docomo.ne.jp")) {
                        this.requestMethod = new String(method);
                        return;
                    }
                    throw new IllegalArgumentException("Illegal request method");
                } else {
                    throw new IllegalArgumentException(new StringBuffer("Illegal method for mode ").append(this.premitiveMode).toString());
                }
            }
            throw new IllegalArgumentException("Method is not supported");
        }
        throw new RuntimeException("Illegal connection object state");
    }

    public long getLength() {
        // This getter and the header and date getters below work only from CONNECTED through
        // READ_COMPLETE, because the exchange they read is filled in by connect.
        if (this.state == HTTP_STATE_CONNECTED || this.state == HTTP_STATE_READABLE || this.state == HTTP_STATE_READ_COMPLETE) {
            return queryLength(this.nativeHttpContextBlock);
        }
        throw new RuntimeException("Illegal connection object state");
    }

    public String getType() {
        if (this.state == HTTP_STATE_CONNECTED || this.state == HTTP_STATE_READABLE || this.state == HTTP_STATE_READ_COMPLETE) {
            return queryType(this.nativeHttpContextBlock);
        }
        throw new RuntimeException("Illegal connection object state");
    }

    public String getEncoding() {
        if (this.state == HTTP_STATE_CONNECTED || this.state == HTTP_STATE_READABLE || this.state == HTTP_STATE_READ_COMPLETE) {
            return queryEncoding(this.nativeHttpContextBlock);
        }
        throw new RuntimeException("Illegal connection object state");
    }

    public String getHeaderField(String name) {
        if (this.state == HTTP_STATE_CONNECTED || this.state == HTTP_STATE_READABLE || this.state == HTTP_STATE_READ_COMPLETE) {
            return queryHeaderField(this.nativeHttpContextBlock, name);
        }
        throw new RuntimeException("Illegal connection object state");
    }

    public String getURL() {
        // Includes the scheme added by open; null before open.
        return this.urlDef;
    }

    public int getResponseCode() throws IOException {
        if (this.state == HTTP_STATE_CONNECTED || this.state == HTTP_STATE_READABLE || this.state == HTTP_STATE_READ_COMPLETE) {
            // Before a reply has been stored, the helper returns HTTP_REQ_ILLEGAL_STATE, which
            // generateException turns into a ConnectionException.
            int iRet = queryResponseCode(this.nativeHttpContextBlock);
            generateException(iRet);
            return iRet;
        }
        throw new RuntimeException("Illegal connection object state");
    }

    public String getResponseMessage() throws IOException {
        if (this.state == HTTP_STATE_CONNECTED || this.state == HTTP_STATE_READABLE || this.state == HTTP_STATE_READ_COMPLETE) {
            return queryResponseMessage(this.nativeHttpContextBlock);
        } else {
            throw new RuntimeException("Illegal connection object state");
        }
    }

    private long getHttpHeaderDate(int headerType) {
        if (this.state == HTTP_STATE_CONNECTED || this.state == HTTP_STATE_READABLE || this.state == HTTP_STATE_READ_COMPLETE) {
            // queryDate picks the header from headerType: 0 Last-Modified, 1 Expires, anything
            // else Date.
            return queryDate(this.nativeHttpContextBlock, headerType);
        }
        throw new RuntimeException("Illegal connection object state");
    }

    public long getExpiration() {
        if (this.state == HTTP_STATE_CONNECTED || this.state == HTTP_STATE_READABLE || this.state == HTTP_STATE_READ_COMPLETE) {
            return getHttpHeaderDate(1);
        }
        throw new RuntimeException("Illegal connection object state");
    }

    public long getDate() {
        if (this.state == HTTP_STATE_CONNECTED || this.state == HTTP_STATE_READABLE || this.state == HTTP_STATE_READ_COMPLETE) {
            return getHttpHeaderDate(2);
        }
        throw new RuntimeException("Illegal connection object state");
    }

    public long getLastModified() {
        if (this.state == HTTP_STATE_CONNECTED || this.state == HTTP_STATE_READABLE || this.state == HTTP_STATE_READ_COMPLETE) {
            return getHttpHeaderDate(0);
        }
        throw new RuntimeException("Illegal connection object state");
    }

    /**
     * The network is always there on this host, so open never reports a missing resource.
     */
    private static int checkHttpResource() {
        return 1;
    }

    private static void initHttpInstanceLock() {
        // Runs once from the static initializer, leaving no exchange registered and the slot free.
        synchronized (httpSlotLock) {
            httpContexts.clear();
            httpLockHolder = 0;
        }
    }

    /**
     * Parses the url into the connection's hostName, port and objUrl (path and query, "/" when the
     * path is empty). A port above 32767 is kept in the short as its low 16 bits.
     */
    private static void nativeCheckUrl(HttpConnection connection, String url) throws IllegalArgumentException, SecurityException {
        URI uri = parseHttpUrl(url);
        Protocol protocol = (Protocol) connection;
        int port = uri.getPort();
        if (port == -1) {
            port = "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
        }
        String path = uri.getRawPath();
        if (path == null || path.length() == 0) {
            path = "/";
        }
        if (uri.getRawQuery() != null) {
            path = path + "?" + uri.getRawQuery();
        }
        protocol.hostName = uri.getHost();
        // Example: port 40000 is stored as -25536, and the & 0xFFFF in initHttpConnection turns it
        // back into 40000.
        protocol.port = (short) port;
        protocol.objUrl = path;
    }

    private static void nativeCheckUrl1(String url) throws IllegalArgumentException, SecurityException {
        parseHttpUrl(url);
    }

    /**
     * Takes the single slot: a new nonzero context, or 0 while another connection holds it.
     */
    private static int lockHttpConnection() throws IOException {
        synchronized (httpSlotLock) {
            if (httpLockHolder != 0) {
                return 0;
            }
            // Wraps from Integer.MAX_VALUE to 1, so a context is never 0, the value that means no
            // slot is held.
            httpLastContext = httpLastContext == Integer.MAX_VALUE ? 1 : httpLastContext + 1;
            httpLockHolder = httpLastContext;
            httpContexts.put(Integer.valueOf(httpLockHolder), new HttpExchange());
            return httpLockHolder;
        }
    }

    /**
     * Prepares the java.net request. Redirects are not followed, so a 3xx reply reaches the
     * application as it came.
     */
    private static int initHttpConnection(int context, boolean quiet, boolean https, String host, short port, String path, String method) {
        HttpExchange exchange = httpExchange(context);
        if (exchange == null) {
            return HTTP_REQ_ILLEGAL_STATE;
        }
        try {
            // port & 0xFFFF undoes the sign that the short cast can introduce.
            URL url = new URL(https ? "https" : "http", host, port & 0xFFFF, path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            // Caches are turned off so that every request reaches the server.
            connection.setUseCaches(false);
            // The method was already limited to HEAD, GET or POST. A ProtocolException thrown here
            // is an IOException and comes back as -1.
            connection.setRequestMethod(method);
            exchange.connection = connection;
            return 0;
        } catch (IOException e) {
            return httpErrorCode(e);
        }
    }

    /**
     * Takes one "Key: value\r\n" line apart and sets it on the request.
     */
    private static int addHttpHeader(int context, String header) {
        HttpExchange exchange = httpExchange(context);
        if (exchange == null || exchange.connection == null) {
            return HTTP_REQ_ILLEGAL_STATE;
        }
        int colon = header.indexOf(':');
        // colon < 1 rejects a missing colon (-1) and an empty key (0). Trimming removes the "\r\n"
        // that connect appends to each value.
        if (colon < 1) {
            return HTTP_REQ_IO_ERROR_RETCODE;
        }
        exchange.connection.setRequestProperty(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
        return 0;
    }

    /**
     * Sends the request and receives the whole reply. The body goes out only with POST (java.net
     * would turn a GET with a body into a POST). Returns the length of the reply body, which
     * receiveHttpBody then hands over; an error reply's body is received the same way.
     */
    private static int submitHttpRequest(int context, boolean quiet, byte[] body, int length) {
        HttpExchange exchange = httpExchange(context);
        if (exchange == null || exchange.connection == null) {
            return HTTP_REQ_ILLEGAL_STATE;
        }
        HttpURLConnection connection = exchange.connection;
        try {
            if (connection.getRequestMethod().equals("POST")) {
                connection.setDoOutput(true);
                // Fixed-length mode makes java.net send Content-Length and stream the body rather
                // than buffer it.
                connection.setFixedLengthStreamingMode(length);
                OutputStream out = connection.getOutputStream();
                if (length > 0) {
                    out.write(body, 0, length);
                }
                out.close();
            }
            // This call sends the request and waits for the status line; -1 means the reply was
            // not valid HTTP.
            exchange.responseCode = connection.getResponseCode();
            if (exchange.responseCode == -1) {
                return HTTP_REQ_IO_ERROR_RETCODE;
            }
            exchange.responseMessage = connection.getResponseMessage();
            // Codes of 400 and above carry their body on the error stream, which may be null; in
            // that case the body is empty.
            InputStream in = exchange.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[4096];
                int n;
                // The whole body is held in memory, and its length becomes the int returned, which
                // connect uses as its buffer size.
                while ((n = in.read(chunk)) != -1) {
                    received.write(chunk, 0, n);
                }
                in.close();
            }
            exchange.body = received.toByteArray();
            return exchange.body.length;
        } catch (IOException e) {
            return httpErrorCode(e);
        }
    }

    private static int receiveHttpBody(int context, byte[] buffer, int offset, int length) {
        HttpExchange exchange = httpExchange(context);
        if (exchange == null || exchange.body == null) {
            return HTTP_REQ_ILLEGAL_STATE;
        }
        // Copies from the start of the body on every call, never more than the buffer requested.
        int count = Math.min(length, exchange.body.length);
        System.arraycopy(exchange.body, 0, buffer, offset, count);
        return count;
    }

    /**
     * The time as an HTTP date (RFC 1123, GMT).
     */
    private static String genHttpTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    /**
     * Content-Length, -1 when it is absent or no number.
     */
    private static long queryLength(int context) {
        String length = queryHeaderField(context, "Content-Length");
        if (length == null) {
            return -1;
        }
        try {
            // Example: " 1234 " gives 1234, and "12a" gives -1.
            return Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String queryType(int context) {
        return queryHeaderField(context, "Content-Type");
    }

    private static String queryEncoding(int context) {
        return queryHeaderField(context, "Content-Encoding");
    }

    private static String queryHeaderField(int context, String name) {
        HttpExchange exchange = httpExchange(context);
        if (exchange == null || exchange.connection == null) {
            return null;
        }
        return exchange.connection.getHeaderField(name);
    }

    private static int queryResponseCode(int context) {
        HttpExchange exchange = httpExchange(context);
        // The status counts as known only once submitHttpRequest has stored the body, so a null
        // body means no reply has arrived yet.
        if (exchange == null || exchange.body == null) {
            return HTTP_REQ_ILLEGAL_STATE;
        }
        return exchange.responseCode;
    }

    private static String queryResponseMessage(int context) throws IOException {
        HttpExchange exchange = httpExchange(context);
        if (exchange == null || exchange.body == null) {
            // Thrown when no reply has been received for this context.
            throw new IOException();
        }
        return exchange.responseMessage;
    }

    /**
     * The header's date in milliseconds, 0 when it is absent or no date.
     */
    private static long queryDate(int context, int headerType) {
        HttpExchange exchange = httpExchange(context);
        if (exchange == null || exchange.connection == null) {
            return 0;
        }
        String name = headerType == 0 ? "Last-Modified" : headerType == 1 ? "Expires" : "Date";
        return exchange.connection.getHeaderFieldDate(name, 0);
    }

    /**
     * Any state but CLOSED (8) may close. The context's exchange is dropped and the slot freed.
     */
    private static int closeHttp(int context, int state) throws IOException {
        if (state == HTTP_STATE_CLOSED) {
            return 0;
        }
        synchronized (httpSlotLock) {
            // Context 0 means connect never took the slot, so there is nothing to release.
            if (context != 0) {
                HttpExchange exchange = (HttpExchange) httpContexts.remove(Integer.valueOf(context));
                if (exchange != null && exchange.connection != null) {
                    exchange.connection.disconnect();
                }
                // Only the holder frees the slot, so closing a connection that does not hold it
                // leaves the current holder in place.
                if (httpLockHolder == context) {
                    httpLockHolder = 0;
                }
            }
        }
        return 1;
    }

    /**
     * There is no cancel key here, so a request is never aborted.
     */
    private static int isAbortedHttp(int context) {
        return 0;
    }

    /**
     * One exchange: the java.net connection and the reply it received.
     */
    private static class HttpExchange {
        /**
         * connection is null until initHttpConnection succeeds. body stays null and responseCode
         * stays -1 until submitHttpRequest succeeds, and the query helpers test these fields to
         * reject calls made too early.
         */
        HttpURLConnection connection;
        int responseCode = -1;
        String responseMessage;
        byte[] body;
    }

    private static final Object httpSlotLock = new Object();
    /**
     * Maps an Integer context to its HttpExchange; it is read and changed only under httpSlotLock.
     */
    private static final Hashtable httpContexts = new Hashtable();
    /**
     * The context holding the single slot, 0 when the slot is free.
     */
    private static int httpLockHolder = 0;
    /**
     * The last context issued, so each connect gets a new number.
     */
    private static int httpLastContext = 0;

    private static HttpExchange httpExchange(int context) {
        synchronized (httpSlotLock) {
            return (HttpExchange) httpContexts.get(Integer.valueOf(context));
        }
    }

    private static URI parseHttpUrl(String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Illegal url");
        }
        String scheme = uri.getScheme();
        // Rejects any scheme other than http or https, a URL with no host, and a port above 65535.
        // An absent port is -1 and passes.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) || uri.getHost() == null || 65535 < uri.getPort()) {
            throw new IllegalArgumentException("Illegal url");
        }
        return uri;
    }

    private static int httpErrorCode(IOException e) {
        // SSLException is tested first because it is itself an IOException. InterruptedIOException
        // also covers timeouts such as SocketTimeoutException.
        if (e instanceof SSLException) {
            return HTTP_REQ_SSL_ERROR_RETCODE;
        }
        return e instanceof InterruptedIOException ? HTTP_REQ_INTR_RETCODE : HTTP_REQ_IO_ERROR_RETCODE;
    }

    /**
     * Connection life cycle.
     */
    private static final int HTTP_STATE_INIT = 0;
    private static final int HTTP_STATE_OPEN = 1;
    private static final int HTTP_STATE_WRITABLE = 2;
    private static final int HTTP_STATE_WRITE_COMPLETE = 3;
    private static final int HTTP_STATE_CONNECTING = 4;
    private static final int HTTP_STATE_CONNECTED = 5;
    private static final int HTTP_STATE_READABLE = 6;
    private static final int HTTP_STATE_READ_COMPLETE = 7;
    private static final int HTTP_STATE_CLOSED = 8;
    /**
     * Negative codes that the static helpers return in place of a result. generateException turns
     * each one into its exception, while zero and positive values pass through.
     */
    private static final int HTTP_REQ_IO_ERROR_RETCODE = -1;
    private static final int HTTP_REQ_INTR_RETCODE = -2;
    private static final int HTTP_REQ_NODIALOG_RETCODE = -3;
    private static final int HTTP_REQ_SSL_ERROR_RETCODE = -4;
    private static final int HTTP_REQ_ILLEGAL_STATE = -5;
    private final int DOJA_INET_SIZE_URL_DOCOMO_LIMIT = 256;
    private final int DOJA_INET_SIZE_QUERY_DOCOMO_LIMIT = 512;
    private final int DOJA_INET_SIZE_URLDEF_DOCOMO_LIMIT = 768;
    private static Protocol establishedProtocol = null;
    protected boolean https;
    private Hashtable httpRequestPropertyTable;
    /**
     * One of the HTTP_STATE_ constants; nearly every public method checks it before acting.
     */
    private int state;
    /**
     * The Connector mode given to open: READ, WRITE or READ_WRITE.
     */
    private int premitiveMode;
    private int responseCode;
    private boolean quiet;
    private boolean abortedByUser;
    /**
     * Set when a read reaches the 153600-byte cap.
     */
    private boolean recvBufferOverFlow;
    private httpConnectionInternalInputStream internalInputStream = null;
    private httpConnectionInternalOutputStream internalOutputStream = null;
    private DataInputStream userInterfaceInputStream = null;
    private DataOutputStream userInterfaceOutputStream = null;
    /**
     * The context from lockHttpConnection, 0 while no slot is held.
     */
    private int nativeHttpContextBlock;
    /**
     * Sized by connect to the exact length of the reply body.
     */
    private byte[] httpResponseMessageBuffer;
    private String requestMethod;
    private String urlDef;
    private String hostName;
    private String objUrl;
    private short port;
    /**
     * Set only by connect(boolean); makes reads past the cap throw instead of returning -1.
     */
    private boolean throwsExceptionWhenBufferOverflow;
    private boolean setContentType;

    static {
        initHttpInstanceLock();
    }
}
