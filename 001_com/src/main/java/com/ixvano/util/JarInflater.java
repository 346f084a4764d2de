package com.ixvano.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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
                return new ByteArrayInputStream(data);
            }
        }
        return null;
    }

    private int jarPointer;
    private boolean openFlag;

    /**
     * The open jars by handle: each maps its entry names to the entries' inflated bytes. Handles
     * start at 1, so 0 stays the closed handle.
     */
    private static final Map<Integer, Map<String, byte[]>> jars = new HashMap<Integer, Map<String, byte[]>>();
    private static int lastHandle = 0;

    /** The signature of the zip end of central directory record. */
    private static final int END_SIGNATURE = 0x06054b50;
    /** The length of that record without its comment, which may be up to 65535 bytes long. */
    private static final int END_LENGTH = 22;

    /**
     * Reads every entry of the jar, so that a jar without its end record, with fewer or more
     * entries than that record counts, with a broken entry header or with data that does not
     * inflate throws JarFormatException here. An entry name that stands twice keeps its first data.
     */
    private int openJar(byte [] resourceArray) {
        int entryCount = endRecordEntries(resourceArray);
        if (entryCount < 0) {
            throwUnchecked(new JarFormatException());
        }
        Map<String, byte[]> entries = new HashMap<String, byte[]>();
        int read = 0;
        ZipInputStream zipStr = new ZipInputStream(new ByteArrayInputStream(resourceArray));
        try {
            ZipEntry entry;
            byte[] buff = new byte[512];
            while ((entry = zipStr.getNextEntry()) != null) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                int count;
                while ((count = zipStr.read(buff)) != -1) {
                    data.write(buff, 0, count);
                }
                if (!entries.containsKey(entry.getName())) {
                    entries.put(entry.getName(), data.toByteArray());
                }
                read++;
            }
            // The record counts at most 0xFFFF entries; a zip64 jar with more keeps 0xFFFF there.
            if (read != entryCount && entryCount != 0xFFFF) {
                throwUnchecked(new JarFormatException());
            }
        } catch (IOException e) {
            // ZipException for a bad header, a bad CRC or bad deflated data, EOFException for a
            // cut entry.
            throwUnchecked(new JarFormatException());
        } catch (IllegalArgumentException e) {
            // An entry name that is not valid UTF-8.
            throwUnchecked(new JarFormatException());
        }
        synchronized (jars) {
            do {
                lastHandle = lastHandle == Integer.MAX_VALUE ? 1 : lastHandle + 1;
            } while (jars.containsKey(lastHandle));
            jars.put(lastHandle, entries);
            return lastHandle;
        }
    }

    /** The size of the entry's inflated data, or -1 when the jar has no such entry. */
    private int getJarSize(int jarPointer, String entryName) {
        byte[] data = entries(jarPointer).get(entryName);
        return data == null ? -1 : data.length;
    }

    /** The entry's inflated data, or null when the jar has no such entry. */
    private byte[] getJar(int jarPointer, String entryName) {
        return entries(jarPointer).get(entryName);
    }

    /** Frees the handle; a closed handle (0) is left as it is. */
    private void closeJar(int jarPointer) {
        synchronized (jars) {
            jars.remove(jarPointer);
        }
    }

    /** The entries of an open jar; a closed handle throws IllegalStateException. */
    private static Map<String, byte[]> entries(int jarPointer) {
        Map<String, byte[]> entries;
        synchronized (jars) {
            entries = jars.get(jarPointer);
        }
        if (entries == null) {
            throw new com.ixvano.lang.IllegalStateException("JarInflater is closed");
        }
        return entries;
    }

    /**
     * The number of entries that the zip end of central directory record at the end of the data
     * (its comment included) counts, or -1 when the data has no such record.
     */
    private static int endRecordEntries(byte[] data) {
        int stop = Math.max(0, data.length - END_LENGTH - 0xFFFF);
        for (int i = data.length - END_LENGTH; i >= stop; i--) {
            int signature = (data[i] & 0xFF) | (data[i + 1] & 0xFF) << 8
                    | (data[i + 2] & 0xFF) << 16 | (data[i + 3] & 0xFF) << 24;
            if (signature == END_SIGNATURE) {
                int commentLength = (data[i + 20] & 0xFF) | (data[i + 21] & 0xFF) << 8;
                if (i + END_LENGTH + commentLength == data.length) {
                    return (data[i + 10] & 0xFF) | (data[i + 11] & 0xFF) << 8;
                }
            }
        }
        return -1;
    }

    /**
     * Throws the JarFormatException that the constructors declare from openJar, whose declaration
     * names no exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
