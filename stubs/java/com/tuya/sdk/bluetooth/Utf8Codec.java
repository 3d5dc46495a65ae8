// Stand-in for the Tuya SDK's UTF-8 helper (not served): only the members the Java files call.
package com.tuya.sdk.bluetooth;

import java.nio.charset.StandardCharsets;

public class Utf8Codec {
    public static byte[] toBytes(String value) {
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }
}
