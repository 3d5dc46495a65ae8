// Stand-in for the Tuya SDK's entry point (not served): only the members this app calls.
// Everything is served by the in-memory cloud (LightCloud), which tests drive directly.
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.ITuyaBleOperator;
import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.sdk.api.ITuyaActivatorInstance;
import com.tuya.smart.sdk.api.ITuyaDevice;

/**
 * Here init does nothing; the Tuya SDK needs init before any other call.
 */
public final class TuyaHomeSdk {

    private TuyaHomeSdk() {
    }

    /** The in-memory cloud needs nothing from the application. */
    public static void init(Application application) {
    }

    public static ITuyaUser getUserInstance() {
        return LightCloud.get();
    }

    public static ITuyaHomeManager getHomeManagerInstance() {
        return LightCloud.get();
    }

    public static ITuyaHome newHomeInstance(long homeId) {
        return LightCloud.get().newHome(homeId);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return LightCloud.get().newDevice(devId);
    }

    public static ITuyaActivatorInstance getActivatorInstance() {
        return LightCloud.get();
    }

    public static ITuyaBleOperator getBleOperator() {
        return LightCloud.get();
    }

    public static ITuyaBleManager getBleManager() {
        return LightCloud.get();
    }
}
