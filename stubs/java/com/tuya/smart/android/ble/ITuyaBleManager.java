// Stand-in for the Tuya SDK's BLE pairing manager (not served): only the members this app calls.
package com.tuya.smart.android.ble;

import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;

import java.util.Map;

public interface ITuyaBleManager {
    /** param holds "ssid", "password" and "token"; the device found by uuid joins that Wi-Fi and the home. */
    void startBleConfig(long homeId, String uuid, Map<String, Object> param, ITuyaBleConfigListener listener);

    /** Cancels the pairing of uuid if it has not completed yet; no callback follows. */
    void stopBleConfig(String uuid);
}
