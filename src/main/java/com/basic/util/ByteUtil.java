/*
 * Decodes little-endian 16-bit values from byte arrays.
 */
package com.basic.util;

/**
 * BLE values are little-endian: the low byte comes first.
 */
public class ByteUtil {

    public static int getShort(byte[] twoBytes) {
        // Masking with 0xFF stops sign extension; {0x34, 0x12} gives 0x1234, and results span 0 to
        // 65535.
        return (twoBytes[0] & 0xFF) | ((twoBytes[1] & 0xFF) << 8);
    }

    /**
     * Pairs the bytes into shorts; an odd trailing byte is dropped.
     */
    public static short[] toShorts(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        short[] shorts = new short[bytes.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            // The cast wraps values above 32767, so the bytes FF FF become -1.
            shorts[i] = (short) getShort(new byte[]{bytes[2 * i], bytes[2 * i + 1]});
        }
        return shorts;
    }
}
