/*
 * Builds change-PIN blocks: add packs the current and new PIN values into one 16-byte payload and
 * registers it under the change-PIN access mode with argument 0.
 */
package com.ixvano.device.felica;

public final class ChangePINParameters extends PINParameters {
    public ChangePINParameters() {
        super(0);
    }

    public int add(int no, long onPE, long newPE) {
        checkParameter(no, onPE, newPE);
        byte[] data = new byte[16];
        // The low 32 bits of onPE go big-endian into bytes 0 to 3, so 0x12345678 gives 12 34 56
        // 78; newPE fills bytes 4 to 7 the same way, and bytes 8 to 15 stay zero.
        for (int i = 0; i <= 3; i++) {
            data[3 - i] = (byte)onPE;
            onPE >>>= 8;
        }
        for (int i = 0; i <= 3; i++) {
            data[7 - i] = (byte)newPE;
            newPE >>>= 8;
        }
        return add(no, 0, new DirectData(data));
    }

    void checkParameter(int no, long pinE, long newPE) {
        checkParameter(no);
        checkPINValue(pinE);
        checkPINValue(newPE);
    }

    int getAccessMode(FelicaData data) {
        return Block.ACCESS_MODE_CHANGE_PIN;
    }

    int getType() {
        return 0;
    }
}
