/*
 * Holds a fixed 16-byte payload given by the caller. setBytes zero-fills it and then copies at
 * most 16 bytes, so shorter input is padded with zeros and longer input is cut off.
 */
package com.ixvano.device.felica;

public final class DirectData extends FelicaData {
    private byte[] bytes = new byte[16];

    public DirectData(byte[] bytes) {
        super(0);
        setBytes(bytes);
    }

    public void setBytes(byte[] bytes) {
        if (bytes == null)
            throw new NullPointerException();
        for (int i = 0; i < 16; i++)
            this.bytes[i] = 0x0;
        System.arraycopy(bytes, 0, this.bytes, 0, (bytes.length < 16 ? bytes.length : 16));
    }

    public byte[] getBytes() {
        // The result is a fresh copy, so changes to it leave the stored payload untouched.
        byte[] bytes = new byte[this.bytes.length];
        System.arraycopy(this.bytes, 0, bytes, 0, bytes.length);
        return bytes;
    }
}
