/*
 * Drives HttpConnection through Connector.open against an HttpServer started once for the class on
 * a free port of 127.0.0.1. Its one handler records the request's method, some headers and the
 * body into static fields that tests read after each exchange. It then answers by path: a page
 * with headers, an echo of a posted form, a GIF resource, a body one byte over the limit, and 404
 * for anything else. The tests cover headers and bodies, error replies, the body limit, argument
 * and state checks, one open connection at a time, and TLS failing against a plain-text server.
 */
package com.ixvano.io.j2me.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixvano.io.ConnectionException;
import com.ixvano.io.HttpConnection;
import com.ixvano.ui.MediaImage;
import com.ixvano.ui.MediaManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import javax.microedition.io.Connector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** HTTP connections from Connector.open to a server on 127.0.0.1 that the test starts. */
class HttpConnectionTest {
    static final long MODIFIED = 1420070400000L; // Thu, 01 Jan 2015 00:00:00 GMT
    static HttpServer server;
    static String base;
    /**
     * Each request overwrites these, so a check on them holds only for the last exchange and
     * depends on tests running one at a time.
     */
    static volatile String method, contentType, other, ifModifiedSince, body;

    @BeforeAll
    static void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            method = x.getRequestMethod();
            contentType = x.getRequestHeaders().getFirst("Content-Type");
            other = x.getRequestHeaders().getFirst("X-Other");
            ifModifiedSince = x.getRequestHeaders().getFirst("If-Modified-Since");
            // The body is always drained, even for GET and HEAD, before the reply is sent.
            body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = x.getRequestURI().getPath();
            if (path.equals("/page")) {
                x.getResponseHeaders().add("Content-Type", "text/plain");
                x.getResponseHeaders().add("Last-Modified", "Thu, 01 Jan 2015 00:00:00 GMT");
                x.getResponseHeaders().add("X-Test", "yes");
                reply(x, 200, "hello".getBytes());
            } else if (path.equals("/form")) {
                reply(x, 200, ("got " + body).getBytes());
            } else if (path.equals("/x.gif")) {
                reply(x, 200, HttpConnectionTest.class.getResourceAsStream("/apps/still.gif").readAllBytes());
            } else if (path.equals("/big")) {
                // 153601 bytes is one past the 153600 that the body-limit test reads before it
                // expects the end.
                reply(x, 200, new byte[153601]);
            } else {
                x.getResponseHeaders().add("X-Why", "gone");
                reply(x, 404, "none".getBytes());
            }
        });
        server.start();
        // Port 0 lets the system pick a free port; base uses the port that was actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void reply(HttpExchange x, int code, byte[] data) throws IOException {
        // For HEAD, -1 tells HttpServer there is no body and nothing is written, so the client
        // reads an empty stream.
        x.sendResponseHeaders(code, x.getRequestMethod().equals("HEAD") ? -1 : data.length);
        try (OutputStream out = x.getResponseBody()) {
            if (!x.getRequestMethod().equals("HEAD")) {
                out.write(data);
            }
        }
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static HttpConnection open(String path, int mode) throws IOException {
        return (HttpConnection) Connector.open(base + path, mode);
    }

    static String read(HttpConnection c) throws IOException {
        InputStream in = c.openInputStream();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return text;
    }

    @Test
    void fetchesAPagePostsAFormAndAsksForHeaders() throws IOException {
        HttpConnection c = open("/page", Connector.READ_WRITE);
        c.setRequestMethod("GET");
        // 0 goes out as the epoch in HTTP date form, as the captured If-Modified-Since checked
        // below shows.
        c.setIfModifiedSince(0);
        c.connect();
        assertEquals(200, c.getResponseCode());
        assertEquals("OK", c.getResponseMessage());
        assertEquals("yes", c.getHeaderField("X-Test"));
        assertEquals("text/plain", c.getType());
        // 5 is the length of "hello", which reply sends as the content length.
        assertEquals(5, c.getLength());
        assertEquals(MODIFIED, c.getLastModified());
        assertEquals("hello", read(c));
        assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", ifModifiedSince);
        c.close();

        c = open("/form", Connector.READ_WRITE);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // X-Other is set here but asserted absent at the server below, while Content-Type arrives,
        // so only some request properties are sent.
        c.setRequestProperty("X-Other", "dropped");
        // The form is written and its stream closed before connect, and the server echoes it back
        // as "got a=1&b=2".
        OutputStream out = c.openOutputStream();
        out.write("a=1&b=2".getBytes());
        out.close();
        c.connect();
        assertEquals("got a=1&b=2", read(c));
        assertEquals("POST", method);
        assertEquals("application/x-www-form-urlencoded", contentType);
        assertNull(other);
        c.close();

        c = open("/page", Connector.READ);
        c.setRequestMethod("HEAD");
        c.connect();
        assertEquals("HEAD", method);
        assertEquals("yes", c.getHeaderField("X-Test"));
        assertEquals("", read(c));
        c.close();
    }

    @Test
    void aQuietConnectLoadsAMediaImage() throws IOException {
        MediaImage image = MediaManager.getImage(base + "/x.gif");
        image.use();
        assertEquals(8, image.getWidth());
    }

    @Test
    void anErrorReplyThrowsStatus10WithItsHeadersReadable() throws IOException {
        HttpConnection c = open("/missing", Connector.READ);
        c.setRequestMethod("GET");
        // connect throws on the 404, yet the code and headers of that reply stay readable on the
        // connection.
        ConnectionException e = assertThrows(ConnectionException.class, c::connect);
        assertEquals(ConnectionException.HTTP_ERROR, e.getStatus());
        assertEquals(404, c.getResponseCode());
        assertEquals("gone", c.getHeaderField("X-Why"));
        c.close();
    }

    @Test
    void bodiesStopAt153600BytesWithEndOfStreamOrWhenQuietAnException() throws IOException {
        HttpConnection c = open("/big", Connector.READ);
        c.setRequestMethod("GET");
        c.connect();
        InputStream in = c.openInputStream();
        for (int i = 0; i < 153600; i++) {
            assertEquals(0, in.read());
        }
        assertEquals(-1, in.read());
        c.close();

        // This time connect(true) is used; the byte past the limit then throws ConnectionException
        // with status 0 instead of reading as the end.
        c = open("/big", Connector.READ);
        ((Protocol) c).connect(true);
        in = c.openInputStream();
        for (int i = 0; i < 153600; i++) {
            in.read();
        }
        assertEquals(0, assertThrows(ConnectionException.class, in::read).getStatus());
        c.close();
    }

    @Test
    void refusesWhatTheCodeChecks() throws IOException {
        assertThrows(IllegalArgumentException.class, () -> open("/page", 4));
        assertThrows(IllegalArgumentException.class, () -> open("/" + "a".repeat(768), Connector.READ));
        assertThrows(IllegalArgumentException.class, () -> Connector.open("http:///nohost"));
        assertThrows(IllegalArgumentException.class, () -> Protocol.checkUrl("http://127.0.0.1/a b"));

        HttpConnection read = open("/page", Connector.READ);
        assertThrows(IllegalArgumentException.class, () -> read.setRequestMethod("POST"));
        assertThrows(IllegalArgumentException.class, () -> read.setRequestMethod("PUT"));
        assertThrows(IllegalArgumentException.class, () -> read.setRequestMethod("get"));
        // A READ connection gets no output stream; status 1.
        assertEquals(1, assertThrows(ConnectionException.class, read::openOutputStream).getStatus());
        assertThrows(RuntimeException.class, read::openInputStream);
        // No setRequestMethod above succeeded, so this connect has no method set and fails with
        // status 1.
        assertEquals(1, assertThrows(ConnectionException.class, read::connect).getStatus());
        HttpConnection write = open("/form", Connector.WRITE);
        assertThrows(IllegalArgumentException.class, () -> write.setRequestMethod("GET"));
        write.setRequestMethod("POST");
        OutputStream out = write.openOutputStream();
        // The output stream is still open, so connect is refused here.
        assertThrows(RuntimeException.class, write::connect);
        out.close();
        assertThrows(IOException.class, () -> out.write(1));

        // one connection at a time: the slot is held until close
        read.setRequestMethod("GET");
        read.connect();
        assertThrows(RuntimeException.class, () -> read.setRequestMethod("GET"));
        // write's output stream is closed now, so the check it meets is the slot that read took,
        // which gives status 3.
        assertEquals(3, assertThrows(ConnectionException.class, write::connect).getStatus());
        read.close();
        assertThrows(RuntimeException.class, read::close);
        write.close();

        // a server that is gone: IOException, and close still frees the slot
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            // The socket is closed at the end of the try, which leaves a free port that normally
            // has no listener when connect runs.
            port = s.getLocalPort();
        }
        HttpConnection gone = (HttpConnection) Connector.open("http://127.0.0.1:" + port + "/", Connector.READ);
        gone.setRequestMethod("GET");
        // Comparing classes requires a plain IOException, not ConnectionException or another
        // subclass.
        assertEquals(IOException.class, assertThrows(IOException.class, gone::connect).getClass());
        gone.close();
        HttpConnection again = open("/page", Connector.READ);
        again.setRequestMethod("GET");
        again.connect();
        again.close();
    }

    @Test
    void httpsOpensTheHttpHandlerOverTls() throws Exception {
        // Opening does not connect, so the URL is kept and the connection closes without any
        // server at localhost.
        HttpConnection secure = (HttpConnection) Connector.open("https://localhost/x");
        assertEquals("https://localhost/x", secure.getURL());
        secure.close();
        // a server that answers in plain text fails the TLS handshake: the SSL error status
        ServerSocket plainText = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        // Accepts one connection and answers in plain HTTP, so the client's TLS handshake meets
        // bytes that are not TLS.
        new Thread(() -> {
            try (java.net.Socket s = plainText.accept()) {
                s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
            } catch (IOException e) {
                // the test fails on its own
            }
        }).start();
        HttpConnection plain = (HttpConnection) Connector.open("https://127.0.0.1:" + plainText.getLocalPort() + "/page");
        plain.setRequestMethod("GET");
        assertEquals(14, assertThrows(ConnectionException.class, plain::connect).getStatus());
        plain.close();
    }
}
