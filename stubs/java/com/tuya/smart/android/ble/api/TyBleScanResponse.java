// Stand-in for the Tuya SDK's BLE scan callback (not served): only the members this app calls.
package com.tuya.smart.android.ble.api;

public interface TyBleScanResponse {
    void onResult(ScanDeviceBean bean);
}
