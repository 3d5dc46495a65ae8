// Stand-in for the Tuya SDK's BLE scanner (not served): only the members this app calls.
package com.tuya.smart.android.ble;

import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;

public interface ITuyaBleOperator {
    /** Reports each device waiting to be paired until stopLeScan() or the timeout. */
    void startLeScan(int timeoutMs, ScanType type, TyBleScanResponse response);

    void stopLeScan();
}
