// Stand-in for the Tuya SDK's BLE request payload (not served): only the members the Java files call.
package com.tuya.sdk.ble.core.bean;

public class RequestPackage {
    private final byte[] data;

    public RequestPackage(byte[] data) {
        this.data = data;
    }

    public RequestPackage(int len) {
        this.data = new byte[len];
    }

    public byte[] getData() {
        return data;
    }
}
