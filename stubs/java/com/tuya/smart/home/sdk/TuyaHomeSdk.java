// Stand-in for the Tuya SDK's entry point (not served): only the members this app calls, plus
// putLightInPairingMode and resetAll for tests and the start command. Everything is served by the
// in-memory cloud (LightCloud).
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.ITuyaBleOperator;
import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.sdk.api.ITuyaActivatorInstance;
import com.tuya.smart.sdk.api.ITuyaDevice;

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

    /**
     * Puts a simulated light near the phone in pairing mode for 3 minutes: BLE scans report it (the
     * app keeps only the productIds in LIGHT_PRODUCTID), BLE pairing takes it by uuid, AP pairing
     * takes the first one waiting.
     */
    public static void putLightInPairingMode(String productId, String name, String mac, String uuid) {
        LightCloud.get().placeLight(productId, name, mac, uuid);
    }

    /** Forgets every account, home, token, device and waiting light, and drops pending callbacks. */
    public static void resetAll() {
        LightCloud.get().reset();
    }
}
