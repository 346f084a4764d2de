package com.ixvano.io.j2me.resource;

import com.ixvano.ui.IApplication;
import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

/**
 * The "resource:///name" connection: a resource of the application's own jar or class folder,
 * read through the application's class loader.
 */
public class Protocol extends ConnectionBase implements InputConnection {
    private String name;

    public void open(String name, int mode, boolean timeouts) throws IOException {
        if (mode != Connector.READ) {
            throw new IllegalArgumentException("Invalid read/write mode");
        }
        checkUrl("resource:" + name);
        this.name = name.substring(3);
    }

    public InputStream openInputStream() throws IOException {
        IApplication app = IApplication.getCurrentApp();
        ClassLoader loader = (app != null ? app.getClass() : Protocol.class).getClassLoader();
        InputStream in = loader.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("No such resource: " + name);
        }
        return in;
    }

    public void close() throws IOException {
    }

    /**
     * The URL must be "resource:///" followed by a name.
     */
    public static void checkUrl(String url) {
        if (!url.startsWith("resource:///") || url.length() == 12) {
            throw new IllegalArgumentException("Illegal url");
        }
    }
}
