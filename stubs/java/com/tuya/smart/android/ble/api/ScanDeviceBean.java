// Stand-in for the Tuya SDK's BLE scan result (not served): only the members this app calls.
package com.tuya.smart.android.ble.api;

public class ScanDeviceBean {
    private final String productId;
    private final String name;
    private final String mac;
    private final String uuid;

    public ScanDeviceBean(String productId, String name, String mac, String uuid) {
        this.productId = productId;
        this.name = name;
        this.mac = mac;
        this.uuid = uuid;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getUuid() {
        return uuid;
    }
}
