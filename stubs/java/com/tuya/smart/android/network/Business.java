// Stand-in for the Tuya SDK's cloud request base (not served): only the listener the Java files use.
package com.tuya.smart.android.network;

import com.tuya.smart.android.network.http.BusinessResponse;

public class Business {
    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiResult);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiResult);
    }
}
