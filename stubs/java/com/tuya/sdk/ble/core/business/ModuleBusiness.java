// Stand-in for the Tuya SDK's device lookup (not served): only the members the Java files call;
// it looks in the in-memory cloud.
package com.tuya.sdk.ble.core.business;

import com.tuya.smart.home.sdk.LightCloud;
import com.tuya.smart.sdk.bean.DeviceBean;

public class ModuleBusiness {
    public static final ModuleBusiness INSTANCE = new ModuleBusiness();

    /** The logged-in user's device with this id, or null. */
    public DeviceBean getDeviceBean(String devId) {
        return LightCloud.get().findDevice(devId);
    }
}
