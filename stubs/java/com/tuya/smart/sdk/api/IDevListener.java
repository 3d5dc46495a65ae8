// Stand-in for the Tuya SDK's device listener (not served): only the members this app calls.
package com.tuya.smart.sdk.api;

public interface IDevListener {
    /** dpStr is a JSON object of the dps the device reported, e.g. {"20":true}. */
    void onDpUpdate(String devId, String dpStr);

    void onRemoved(String devId);

    void onStatusChanged(String devId, boolean online);

    void onNetworkStatusChanged(String devId, boolean status);

    void onDevInfoUpdate(String devId);
}
