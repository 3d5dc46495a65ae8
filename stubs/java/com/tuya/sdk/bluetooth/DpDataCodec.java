// Stand-in for the Tuya SDK's dp text codec (not served): only the members the Java files call.
package com.tuya.sdk.bluetooth;

import java.nio.charset.StandardCharsets;

public class DpDataCodec {
    /** The text's UTF-8 bytes. */
    public static byte[] stringToBytes(String value) {
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }

    /** The bytes read as UTF-8 text. */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
