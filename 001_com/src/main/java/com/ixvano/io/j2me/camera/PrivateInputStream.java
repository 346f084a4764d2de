/*
 * Reads a camera picture, fetched by name from CameraModule, as a byte stream. Each stream takes a
 * handle from a static counter, and a shared table maps each handle to a ByteArrayInputStream over
 * the picture bytes. read and available look the handle up on every call, and close removes it, so
 * any call made after close fails with "Stream closed".
 */
package com.ixvano.io.j2me.camera;

import com.ixvano.opt.ui.CameraModule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

class PrivateInputStream extends InputStream {
    private String name;
    private int handle;

    public PrivateInputStream(String name) throws IOException {
        this.name = name;
        // Throws IOException when the camera holds no picture under this name, so a stream is
        // never created without data.
        this.handle = open(name);
    }

    public int read() throws IOException {
        return read(this.handle);
    }

    public int available() throws IOException {
        return available(this.handle);
    }

    public void close() throws IOException {
        close(this.handle);
        this.handle = 0;
    }

    /**
     * The open streams by handle, each over the bytes of a picture that the camera holds.
     */
    private static final Hashtable streams = new Hashtable();
    private static int lastHandle;

    private static synchronized int open(String name) throws IOException {
        byte[] data = CameraModule.getPicture(name);
        if (data == null) {
            throw new IOException("No picture " + name);
        }
        // The counter is incremented before use, so the first handle is 1 and 0 is never live.
        // close sets the handle to 0, which is why later lookups fail.
        lastHandle++;
        streams.put(new Integer(lastHandle), new ByteArrayInputStream(data));
        return lastHandle;
    }

    private static int read(int handle) throws IOException {
        return stream(handle).read();
    }

    private static int available(int handle) throws IOException {
        return stream(handle).available();
    }

    private static void close(int handle) throws IOException {
        streams.remove(new Integer(handle));
    }

    private static ByteArrayInputStream stream(int handle) throws IOException {
        ByteArrayInputStream in = (ByteArrayInputStream) streams.get(new Integer(handle));
        if (in == null) {
            throw new IOException("Stream closed");
        }
        return in;
    }
}
