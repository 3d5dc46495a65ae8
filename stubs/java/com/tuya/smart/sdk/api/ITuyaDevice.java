// Stand-in for the Tuya SDK's device instance (not served): only the members this app calls.
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    /** One listener per instance; it first gets the device's online status and all its dps. */
    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void renameDevice(String name, IResultCallback callback);

    void removeDevice(IResultCallback callback);

    /** dps is a JSON object such as {"20":true}; the device applies them and reports them back. */
    void publishDps(String dps, IResultCallback callback);

    void onDestroy();
}
