// Stand-in for the Tuya SDK's dp report to the cloud (not served): only the members the Java files
// call; it reports to the in-memory cloud.
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.LightCloud;

public class BleDpReporter {

    /** Reports the dps JSON as the device's new state; deviceType is not used by the in-memory cloud. */
    public void reportDps(String devId, String dps, int deviceType, Business.ResultListener<Boolean> listener) {
        if (LightCloud.get().reportDps(devId, dps)) {
            listener.onSuccess(new BusinessResponse(null, null), true, dps);
        } else {
            listener.onFailure(new BusinessResponse("DP_REPORT_FAILED", "unknown device or invalid dps: " + dps), false, null);
        }
    }
}
