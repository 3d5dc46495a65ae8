// Stand-in for the Tuya SDK's home instance (not served): only the members this app calls.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

public interface ITuyaHome {
    /** Gives the home with its current device list. */
    void getHomeDetail(ITuyaHomeResultCallback callback);
}
