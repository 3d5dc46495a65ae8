// Stand-in for the Tuya SDK's hex helper (not served): only the members the Java files call.
package com.tuya.smart.android.common.utils;

public class HexUtil {
    /** "0a1B" gives {0x0a, 0x1b}; null or odd-length or non-hex text gives an empty array. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return new byte[0];
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }
}
