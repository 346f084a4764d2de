package com.ixvano.io.j2me.events;

import com.sun.cldc.io.ConnectionBase;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Vector;

import javax.microedition.io.InputConnection;

/**
 * The "events:" connection: the queue of the handset's events, three ints each (type, code,
 * modifiers), read by com.ixvano.ui.EventHandler. Keys, timers, media and system events are
 * posted into it.
 */
public class Protocol extends ConnectionBase implements InputConnection {
    private static final Vector queue = new Vector();

    /**
     * Adds an event at the end of the queue.
     */
    public static void post(int type, int code, int modifiers) {
        synchronized (queue) {
            queue.addElement(new int[] {type, code, modifiers});
            queue.notifyAll();
        }
    }

    public void open(String name, int mode, boolean timeouts) throws IOException {
    }

    /**
     * Returns a DataInputStream that blocks until an event is posted.
     */
    public InputStream openInputStream() throws IOException {
        return new DataInputStream(new InputStream() {
            private byte[] event = new byte[12];
            private int pos = 12;

            public int read() throws IOException {
                if (pos == event.length) {
                    int[] e;
                    synchronized (queue) {
                        while (queue.isEmpty()) {
                            try {
                                queue.wait();
                            } catch (InterruptedException ex) {
                                throw new InterruptedIOException();
                            }
                        }
                        e = (int[]) queue.elementAt(0);
                        queue.removeElementAt(0);
                    }
                    for (int i = 0; i < 12; i++) {
                        event[i] = (byte) (e[i / 4] >> (24 - 8 * (i % 4)));
                    }
                    pos = 0;
                }
                return event[pos++] & 0xff;
            }
        });
    }

    public void close() throws IOException {
    }
}
