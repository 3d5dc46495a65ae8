// Stand-in for the Tuya SDK's logout callback (not served): only the members this app calls.
package com.tuya.smart.android.user.api;

public interface ILogoutCallback {
    void onSuccess();

    void onError(String errorCode, String errorMsg);
}
