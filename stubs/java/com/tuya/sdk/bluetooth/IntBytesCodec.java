// Stand-in for the Tuya SDK's number codec (not served): only the members the Java files call.
package com.tuya.sdk.bluetooth;

public class IntBytesCodec {
    /** Four bytes, most significant first: 0x0102 gives 00 00 01 02. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** Four bytes, least significant first, for devices paired with a BLE key: 0x0102 gives 02 01 00 00. */
    public static byte[] intToBytesForBleKey(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }
}
