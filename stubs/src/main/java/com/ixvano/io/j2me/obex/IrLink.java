/*
 * Stand-in for the handset's infrared port, which is not here: it loops back what it is sent, so
 * that a client's request reaches a server of the same process and the server's response returns
 * to the client, and it tells whether an OBEX exchange holds the port. The port links one client
 * to one server at a time.
 */
package com.ixvano.io.j2me.obex;

import java.util.Hashtable;

public final class IrLink {
    static volatile boolean busy;

    /** Statuses of the OBEX natives, as Obex.handleException reads them. */
    private static final int INTERRUPTED = -3, TOO_MANY = -5, DISCONNECTED = -12, LINK_ERROR = -13,
            ILLEGAL_STATE = -14;

    /** A request or a response: its code, body and headers (Integer type to value). */
    private static final class Message {
        final int code;
        final byte[] body;
        final Hashtable headers;

        Message(int code, byte[] body, Hashtable headers) {
            this.code = code;
            this.body = body;
            this.headers = headers;
        }
    }

    /** One end of the link, a client or a server, by its handle. */
    private static final class End {
        End peer;
        boolean accepting;
        boolean closed;
        /** The headers set for the next message sent. */
        Hashtable headers = new Hashtable();
        /** A message received and not yet taken, and the one taken, readable until disposed. */
        Message inbox, current;
    }

    private static final Hashtable ends = new Hashtable();
    private static int lastHandle;
    /** The server that waits on the port or is linked through it. */
    private static End server;

    private IrLink() {
    }

    /**
     * Every call holds the Obex class's monitor, which the synchronized natives already hold, and
     * a wait gives it up, so the other end of an exchange can go on meanwhile.
     */
    private static Object lock() {
        return Obex.class;
    }

    static int open() {
        synchronized (lock()) {
            lastHandle++;
            ends.put(new Integer(lastHandle), new End());
            return lastHandle;
        }
    }

    private static End end(int handle) {
        return (End) ends.get(new Integer(handle));
    }

    private static void update() {
        boolean held = false;
        for (java.util.Enumeration e = ends.elements(); e.hasMoreElements();) {
            End end = (End) e.nextElement();
            held |= end.accepting || end.peer != null;
        }
        busy = held;
    }

    /**
     * A server waits on the port until a client links to it; the port takes one server at a time.
     */
    static int accept(int handle) {
        synchronized (lock()) {
            End e = end(handle);
            if (e == null) {
                return ILLEGAL_STATE;
            }
            if (server != null) {
                return TOO_MANY;
            }
            server = e;
            e.accepting = true;
            update();
            try {
                while (e.peer == null && !e.closed) {
                    lock().wait();
                }
            } catch (InterruptedException ex) {
                return INTERRUPTED;
            } finally {
                e.accepting = false;
                if (e.peer == null && server == e) {
                    server = null;
                }
                update();
            }
            return e.peer != null ? handle : DISCONNECTED;
        }
    }

    /**
     * A client links to the server waiting on the port: a link error when none waits, too many
     * connections when the server is linked already.
     */
    static int connect(int handle) {
        synchronized (lock()) {
            End e = end(handle);
            if (e == null || e.peer != null) {
                return ILLEGAL_STATE;
            }
            if (server == null) {
                return LINK_ERROR;
            }
            if (server.peer != null) {
                return TOO_MANY;
            }
            e.peer = server;
            server.peer = e;
            server.accepting = false;
            update();
            lock().notifyAll();
            return handle;
        }
    }

    static int setHeader(int handle, int type, Object value) {
        synchronized (lock()) {
            End e = end(handle);
            if (e == null) {
                return ILLEGAL_STATE;
            }
            if (value != null) {
                e.headers.put(new Integer(type), value);
            } else {
                e.headers.remove(new Integer(type));
            }
            return 0;
        }
    }

    /**
     * Sends a message to the other end; a request then waits for the response and gives its code.
     */
    static int send(int handle, int code, byte[] buf, int offset, int len, boolean request) {
        synchronized (lock()) {
            End e = end(handle);
            if (e == null) {
                return ILLEGAL_STATE;
            }
            if (e.peer == null || e.peer.closed) {
                return DISCONNECTED;
            }
            byte[] body = new byte[len];
            System.arraycopy(buf, offset, body, 0, len);
            e.peer.inbox = new Message(code, body, e.headers);
            e.headers = new Hashtable();
            lock().notifyAll();
            if (!request) {
                return 0;
            }
            int status = take(e);
            return status < 0 ? status : e.current.code;
        }
    }

    /**
     * Waits for a request from the client.
     */
    static int receive(int handle) {
        synchronized (lock()) {
            End e = end(handle);
            if (e == null) {
                return ILLEGAL_STATE;
            }
            return take(e);
        }
    }

    /** Waits for a message, then makes it the current one; a disconnect if the peer closes. */
    private static int take(End e) {
        try {
            while (e.inbox == null && e.peer != null && !e.peer.closed && !e.closed) {
                lock().wait();
            }
        } catch (InterruptedException ex) {
            return INTERRUPTED;
        }
        if (e.inbox == null) {
            return DISCONNECTED;
        }
        e.current = e.inbox;
        e.inbox = null;
        return 0;
    }

    static int getSize(int handle) {
        synchronized (lock()) {
            End e = end(handle);
            return e != null && e.current != null ? e.current.body.length : 0;
        }
    }

    static int getData(int handle, byte[] buf, int offset, int len) {
        synchronized (lock()) {
            End e = end(handle);
            if (e == null || e.current == null) {
                return 0;
            }
            int n = Math.min(len, e.current.body.length);
            System.arraycopy(e.current.body, 0, buf, offset, n);
            return n;
        }
    }

    /** The code of the current message: the operation of a request; -1 when none. */
    static int getCode(int handle) {
        synchronized (lock()) {
            End e = end(handle);
            return e != null && e.current != null ? e.current.code : -1;
        }
    }

    static Object getHeader(int handle, int type) {
        synchronized (lock()) {
            End e = end(handle);
            return e != null && e.current != null ? e.current.headers.get(new Integer(type)) : null;
        }
    }

    static void dispose(int handle) {
        synchronized (lock()) {
            End e = end(handle);
            if (e != null) {
                e.current = null;
            }
        }
    }

    /**
     * Closes an end; its peer learns of it at its next exchange. Closing an unknown handle does
     * nothing.
     */
    static int close(int handle) {
        synchronized (lock()) {
            End e = (End) ends.remove(new Integer(handle));
            if (e != null) {
                e.closed = true;
                if (server == e) {
                    server = null;
                }
                update();
                lock().notifyAll();
            }
            return 0;
        }
    }

    public static boolean isBusy() {
        return busy;
    }
}
