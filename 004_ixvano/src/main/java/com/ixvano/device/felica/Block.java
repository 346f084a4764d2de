/*
 * Describes one block to access: an access mode, a block number from 0 to 65535, a data payload
 * and the service it belongs to. It encodes mode, service order and number into the block list
 * element that getBytes returns. The constructor checks mode and number through the setters but
 * leaves the service unset, so setService must be called before getBytes or getService() returns
 * null and the call fails.
 */
package com.ixvano.device.felica;

final class Block {
    static final int ACCESS_MODE_READ = 0;
    static final int ACCESS_MODE_WRITE_EXCEPT_CASHBACK = 0;

    static final int ACCESS_MODE_WRITE_CASHBACK = 1;
    static final int ACCESS_MODE_INPUT_PIN = 0;

    static final int ACCESS_MODE_CHANGE_PIN = 1;
    static final int ACCESS_MODE_CHANGE_PIN_ATTRIBUTE = 2;

    static final int ACCESS_MODE_READ_PIN_ATTRIBUTE = 2;
    static final int ACCESS_MODE_WRITE_PIN_SERVICE = 0;

    static final int ACCESS_MODE_READ_PIN_SERVICE = 0;
    static final int ACCESS_MODE_CHANGE_PIN_SERVICE_KEY = 4;

    private int mode;
    private int no;
    private FelicaData data;
    private Service service;

    Block(int mode, int no, FelicaData data) {
        setMode(mode);
        setNo(no);
        setData(data);
    }

    int getMode() {
        return this.mode;
    }

    /**
     * Several mode constants share values, so this check accepts exactly the values 0, 1, 2 and 4.
     */
    void setMode(int mode) throws IllegalArgumentException {
        if (mode != ACCESS_MODE_READ && mode != ACCESS_MODE_WRITE_EXCEPT_CASHBACK && mode != ACCESS_MODE_WRITE_CASHBACK
                && mode != ACCESS_MODE_INPUT_PIN && mode != ACCESS_MODE_CHANGE_PIN && mode != ACCESS_MODE_CHANGE_PIN_ATTRIBUTE
                && mode != ACCESS_MODE_READ_PIN_ATTRIBUTE && mode != ACCESS_MODE_WRITE_PIN_SERVICE
                && mode != ACCESS_MODE_READ_PIN_SERVICE && mode != ACCESS_MODE_CHANGE_PIN_SERVICE_KEY)
            throw new IllegalArgumentException("Invalid access mode");
        this.mode = mode;
    }

    int getNo() {
        return this.no;
    }

    void setNo(int no) {
        if (no < 0 || no > 65535)
            throw new IllegalArgumentException("Invalid block number");
        this.no = no;
    }

    FelicaData getData() {
        return this.data;
    }

    void setData(FelicaData data) {
        this.data = data;
    }

    Service getService() {
        return this.service;
    }

    void setService(Service service) {
        this.service = service;
    }

    byte[] getBytes() {
        byte[] bytes = null;
        // Numbers above 255 need the 3-byte form, whose first byte has bit 7 clear and whose
        // number is stored low byte first; for example, number 300 (0x012C) with mode 0 and order
        // 0 gives 0x00, 0x2C, 0x01.
        if (no > 255) {
            bytes = new byte[3];
            bytes[0] = 0x0;
            bytes[0] |= (this.mode & 0x7) << 4; // access mode
            bytes[0] |= getService().getOrder() & 0xf; // service order
            bytes[1] = (byte)this.no;
            bytes[2] = (byte)(this.no >>> 8);
        } else {
            bytes = new byte[2];
            // For example, mode 1, service order 2 and number 5 give 0x80|0x10|0x02 = 0x92, then
            // 0x05.
            bytes[0] = (byte)0x80;	// 2-byte block element bit
            bytes[0] |= (this.mode & 0x7) << 4; // access mode
            bytes[0] |= getService().getOrder() & 0xf; // service order
            bytes[1] = (byte)this.no;
        }
        return bytes;
    }
}
