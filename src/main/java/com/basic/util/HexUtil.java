/*
 * Formats bytes as upper-case hexadecimal, two digits per byte, with no separators.
 */
package com.basic.util;

public class HexUtil {

    /**
     * For example {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String Bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking yields a value from 0 to 255, giving exactly two digits.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
