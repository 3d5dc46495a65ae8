// Stand-in for the Tuya SDK's home manager (not served): only the members this app calls.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;

public interface ITuyaHomeManager {
    /** Gives the logged-in user's homes. */
    void queryHomeList(ITuyaGetHomeListCallback callback);
}
