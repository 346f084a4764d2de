package com.ixvano.device;

/**
 * IrRemoteControlFrame class represents IR frame information to send. It consists of header, data and footer parts.
 */
public class IrRemoteControlFrame {
    /**
     * A repeat count of 0 is accepted by setRepeatCount and equals this constant.
     */
    public static final int COUNT_INFINITE = 0;

    private static final int FRAME_DATA1_LENGTH_MIN = 0x0000000000000000;
    /**
     * 64 is the width of the long that carries each data part, so neither part can be longer.
     */
    private static final int FRAME_DATA1_LENGTH_MAX = 64;

    private static final int FRAME_DATA2_LENGTH_MIN = 0x0000000000000000;
    private static final int FRAME_DATA2_LENGTH_MAX = 64;

    private long data1 = 0xFFFFFFFFFFFFFFFFL;
    private int bitLength1 = -1;
    private long data2 = 0xFFFFFFFFFFFFFFFFL;
    private int bitLength2 = -1;
    private int repeatCount = 0;
    private int frameDuration = 0;
    private int startHighDurataion = 0;
    private int startLowDurataion = 0;
    private int stopHighDurataion = 0;
    private byte data[] = null;
    private int bitLength = (-1);
    /**
     * Index 0 marks the two-long form as last set, index 1 the byte-array form. Each setFrameData
     * variant sets its own flag and clears the other, so printIrFrame shows only the data from the
     * latest call.
     */
    private boolean checkPrintFrame[] = { false, false };

    boolean setFrameData_setting = false;
    boolean setFrameDuration_setting = false;
    boolean setRepeatCount_setting = false;
    boolean setStartHighDuration_setting = false;
    boolean setStartLowDuration_setting = false;
    boolean setStopHighDuration_setting = false;
    boolean data_sending;

    /**
     * allocate IrRemoteControlFrame instance.
     */
    public IrRemoteControlFrame() {
    }

    /**
     * Set 2 of IR frame data by integer.
     *
     * @param data1
     *            bitdata1 to set. IR frame data1.
     * @param bitLength1
     *            Length of frame data1. bitLength range is from 0 to 64.
     * @param data2
     *            bitdata2 to set. IR Frame data2.
     * @param bitLength2
     *            Length of frame data2. bitLength range is from 0 to 64.
     * <br>
     * @throws IllegalArgumentException
     *             if bitLength1/2 is out of range
     *
     */
    public void setFrameData(long data1, int bitLength1, long data2, int bitLength2) {

        // This is cleared before validation, so a call that throws leaves data_sending false.
        data_sending = false;
        this.data1 = data1;
        this.bitLength1 = bitLength1;
        this.data2 = data2;
        this.bitLength2 = bitLength2;
        checkPrintFrame[0] = true;
        checkPrintFrame[1] = false;

        if ((FRAME_DATA1_LENGTH_MIN > bitLength1) || (bitLength1 > FRAME_DATA1_LENGTH_MAX)) {
            throw new IllegalArgumentException("BitLength1/2 is out of range");
        }
        if ((FRAME_DATA2_LENGTH_MIN > bitLength2) || (bitLength2 > FRAME_DATA2_LENGTH_MAX)) {
            throw new IllegalArgumentException("BitLength1/2 is out of range");
        }

        setFrameData_setting = true;
        // Both parts must be non-empty. A zero length in either part keeps data_sending false even
        // though the call succeeded.
        if (0 < bitLength1 && 0 < bitLength2) {
            data_sending = true;
        }

    }

    /**
     * Set IR frame data by byte array.
     *
     * @param data
     *            Frame data to set.
     * @param bitLength
     *            Length of frame data. bitLength range is from 0 to 8*data.length
     * <br>
     * @throws NullPointerException
     *             if data is null.
     * <br>
     * @throws IllegalArgumentException
     *             if BitLength is out of range
     *
     */
    public void setFrameData(byte data[], int bitLength) {

        data_sending = false;
        this.data = data;
        this.bitLength = bitLength;
        checkPrintFrame[1] = true;
        checkPrintFrame[0] = false;

        if (data == null) {
            throw new NullPointerException();
        }
        // The upper limit grows with the array, so a 3-byte array allows 0 to 24 bits.
        if (0x0000000000000000 > bitLength || bitLength > (data.length * 8)) {
            throw new IllegalArgumentException("BitLength is out of range");
        }

        setFrameData_setting = true;
        // Zero bits is accepted but doesn't mark the frame for sending.
        if (0 < bitLength) {
            data_sending = true;
        }

    }

    /**
     * set count of sending.
     *
     * @param repeatCount
     *            count of sending
     * <br>
     * @throws IllegalArgumentException
     *             if count is negative
     *
     */

    public void setRepeatCount(int repeatCount) {

        this.repeatCount = repeatCount;
        if (repeatCount < 0) {
            throw new IllegalArgumentException("Count is negative");
        }

        setRepeatCount_setting = true;
    }

    /**
     * set IR signal frame duration.
     *
     * @param frameDuration
     *            IR frame duration to set.
     * <br>
     * @throws IllegalArgumentException
     *             if duration is zero/negative
     *
     */
    public void setFrameDuration(int frameDuration) {
        this.frameDuration = frameDuration;
        // Unlike the start and stop durations, zero is rejected here.
        if (frameDuration <= 0) {
            throw new IllegalArgumentException("Duration is zero/negative");
        }

        setFrameDuration_setting = true;
    }

    /**
     * set IR signal start high duration.
     *
     * @param startHighDurataion
     * <br>
     * @throws IllegalArgumentException
     *             if duration is negative
     *
     */
    public void setStartHighDuration(int startHighDurataion) {
        this.startHighDurataion = startHighDurataion;
        if (startHighDurataion < 0) {
            throw new IllegalArgumentException("Duration is negative");
        }

        setStartHighDuration_setting = true;
    }

    /**
     * set IR signal start low duration.
     *
     * @param startLowDurataion
     * <br>
     * @throws IllegalArgumentException
     *             if duration is negative
     *
     */
    public void setStartLowDuration(int startLowDurataion) {
        this.startLowDurataion = startLowDurataion;
        if (startLowDurataion < 0) {
            throw new IllegalArgumentException("Duration is negative");
        }

        setStartLowDuration_setting = true;
    }

    /**
     * set IR signal stop high duration.
     *
     * @param stopHighDurataion
     * <br>
     * @throws IllegalArgumentException
     *             if duration is negative
     *
     */
    public void setStopHighDuration(int stopHighDurataion) {

        this.stopHighDurataion = stopHighDurataion;
        if (stopHighDurataion < 0) {
            throw new IllegalArgumentException("Duration is negative");
        }
        setStopHighDuration_setting = true;
    }

    /**
     * If neither setFrameData variant has been called, both flags are still false and no data line
     * is printed.
     */
    void printIrFrame() {

        System.out.println("  (repeatCount):" + repeatCount);
        System.out.println("  (frameDuration):" + frameDuration);
        System.out.println("  (startHighDurataion):" + startHighDurataion);
        System.out.println("  (startLowDurataion):" + startLowDurataion);
        if (checkPrintFrame[0] == true) {
            System.out.println("  (data1):" + data1 + "  (bitLength1):" + bitLength1 + "  (data2):" + data2 + "  (bitLength2):" + bitLength2);
        }
        if (checkPrintFrame[1] == true) {
            System.out.println("  (data):" + byte2HexString(data) + "  (bitLength):" + bitLength);

        }
        System.out.println("  (stopHighDurataion):" + stopHighDurataion);

    }

    /**
     * For example, {0x0A, (byte)0xFF} gives "0A FF " with a trailing space, an empty array gives
     * "", and null gives null.
     */
    private String byte2HexString(byte b[]) {
        String str = "";
        String digit = "";
        String newDigit = "";

        if (b == null)
            return null;
        for (int i = 0; i < b.length; i++) {

            // Masking with 0xFF drops sign extension; without it (byte)0xFF would print as
            // "ffffffff".
            digit = Integer.toHexString(0xFF & b[i]);

            // Single digits are left-padded so every byte takes exactly two characters.
            if (digit.length() == 1)
                newDigit = str + "0" + digit;
            else
                newDigit = str + digit;

            str = newDigit + " ";
        }
        return str.toUpperCase();
    }

}
