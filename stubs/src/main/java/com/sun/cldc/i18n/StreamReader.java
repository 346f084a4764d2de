/*
 * Stand-in for the CLDC class com.sun.cldc.i18n.StreamReader, which no registry serves: a Reader
 * that decodes the bytes of the stream given to open. Written from its caller,
 * com.ixvano.io.DoubleByte_Reader.
 */
package com.sun.cldc.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public abstract class StreamReader extends Reader {
    protected InputStream in;

    public Reader open(InputStream in, String enc) throws UnsupportedEncodingException {
        this.in = in;
        return this;
    }

    public boolean markSupported() {
        return in.markSupported();
    }

    public void close() throws IOException {
        in.close();
    }
}
