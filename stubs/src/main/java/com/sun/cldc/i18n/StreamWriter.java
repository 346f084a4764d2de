/*
 * Stand-in for the CLDC class com.sun.cldc.i18n.StreamWriter, which no registry serves: a Writer
 * that encodes chars onto the stream given to open. Written from its caller,
 * com.ixvano.io.DoubleByte_Writer.
 */
package com.sun.cldc.i18n;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public abstract class StreamWriter extends Writer {
    protected OutputStream out;

    public Writer open(OutputStream out, String enc) throws UnsupportedEncodingException {
        this.out = out;
        return this;
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
