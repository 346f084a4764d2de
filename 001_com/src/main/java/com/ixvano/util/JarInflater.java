package com.ixvano.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JarInflater {
    /**
     * The whole stream is read into memory before openJar runs. The stream is not closed here.
     */
    public JarInflater(InputStream inStr) throws JarFormatException, IOException {
        ByteArrayOutputStream arrayStr = new ByteArrayOutputStream();
        byte[] buff = new byte[512];
        int count = 0;
        while ((count = inStr.read(buff)) != -1) {
            arrayStr.write(buff, 0, count);
        }
        jarPointer = openJar(arrayStr.toByteArray());
        openFlag = false;
    }

    public JarInflater(byte[] resourceArray) throws JarFormatException {
        jarPointer = openJar(resourceArray);
        openFlag = false;
    }

    public void close() {
        closeJar(jarPointer);
        // Once jarPointer is 0, getInputStream returns null.
        jarPointer = 0;
    }

    public long getSize(String entryName) throws com.ixvano.lang.IllegalStateException, JarFormatException {
        return getJarSize(jarPointer, entryName);
    }

    /**
     * Returns null after close() or when getJar finds no data for the entry. Otherwise each call
     * returns a fresh stream over the entry's bytes.
     */
    public InputStream getInputStream(String entryName) throws com.ixvano.lang.IllegalStateException, JarFormatException {
        if (jarPointer != 0) {
            byte[] data = getJar(jarPointer, entryName);
            if (data != null) {
                ByteArrayInputStream inStr = new ByteArrayInputStream(data);
                return inStr;
            }
        }
        return null;
    }

    private int jarPointer;
    private boolean openFlag;

    private native int openJar(byte [] resourceArray);
    private native int getJarSize(int jarPointer, String entryName);
    private native byte[] getJar(int jarPointer, String entryName);
    private native void closeJar(int jarPointer);
}
