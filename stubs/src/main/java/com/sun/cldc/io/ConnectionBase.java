/*
 * Stand-in for the CLDC class com.sun.cldc.io.ConnectionBase, which no registry serves: the base
 * of the connection handlers that javax.microedition.io.Connector finds by scheme. Written from
 * its callers in com.ixvano.io.j2me.*.
 */
package com.sun.cldc.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.StreamConnection;

public abstract class ConnectionBase implements StreamConnection {

    /** Opens the connection named by the part of the URL after the scheme's colon. */
    public abstract void open(String name, int mode, boolean timeouts) throws IOException;

    /** Opens the connection and gives the object that the caller uses; a handler may give another. */
    public Connection openPrim(String name, int mode, boolean timeouts) throws IOException {
        open(name, mode, timeouts);
        return this;
    }

    public InputStream openInputStream() throws IOException {
        throw new IOException("No input on this connection");
    }

    public OutputStream openOutputStream() throws IOException {
        throw new IOException("No output on this connection");
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }
}
