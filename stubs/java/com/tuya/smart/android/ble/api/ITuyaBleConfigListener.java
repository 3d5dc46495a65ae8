// Stand-in for the Tuya SDK's BLE pairing listener (not served): only the members this app calls.
package com.tuya.smart.android.ble.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaBleConfigListener {
    void onSuccess(DeviceBean bean);

    void onFail(String code, String msg, Object handle);
}
