package com.ixvano.io.j2me.camera;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thin wrapper over one native stream handle; a failing native open throws from the constructor.
 */
class PrivateInputStream extends InputStream {
    private String name;
    private int handle;

    public PrivateInputStream(String name) throws IOException {
        this.name = name;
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
        // The handle is zeroed after close, so later calls pass 0 to the native side.
        this.handle = 0;
    }

    private static native int open(String name) throws IOException;

    private static native int read(int handle) throws IOException;

    private static native int available(int handle) throws IOException;

    private static native void close(int handle) throws IOException;
}
