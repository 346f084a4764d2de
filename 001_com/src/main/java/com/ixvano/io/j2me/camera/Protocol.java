/*
 * Serves read-only connections to camera pictures through the CLDC connection framework. openPrim
 * accepts only Connector.READ and records the name. Each openInputStream call then builds a fresh
 * PrivateInputStream over the picture with that name, so a missing picture is reported only at
 * that point.
 */
package com.ixvano.io.j2me.camera;

import com.sun.cldc.io.ConnectionBase;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

public class Protocol extends ConnectionBase implements InputConnection {
    private String name;

    public void open(String name, int access, boolean timeouts) throws IOException {
        throw new RuntimeException("Should not be called");
    }

    public Connection openPrim(String name, int mode, boolean timeouts) throws IOException {
        if (mode != Connector.READ) {
            throw new IllegalArgumentException("Invalid read/write mode");
        }
        this.name = name;
        return this;
    }

    public InputStream openInputStream() throws IOException {
        return new PrivateInputStream(this.name);
    }

    public void close() throws IOException {
    }
}
