// Stand-in for the Tuya SDK's Base64 helper (not served): only the members the Java files call.
package com.tuya.smart.android.common.utils;

public class Base64 {
    /** Standard Base64 with padding, as ASCII bytes. */
    public static byte[] encodeBase64(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
