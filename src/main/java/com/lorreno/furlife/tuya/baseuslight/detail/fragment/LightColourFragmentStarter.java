/*
 * Passes a device id to LightColourFragment through a Bundle under one fully qualified key.
 * newInstance puts it in the fragment's arguments, save writes the fragment's current id into a
 * state Bundle, and fill restores it from such a Bundle. The two query methods read that same key
 * from the arguments.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment;

import android.os.Bundle;

public final class LightColourFragmentStarter {

    private static final String DEVICE_ID_KEY = "com.lorreno.furlife.tuya.baseuslight.detail.fragment.deviceIdStarterKey";

    public static void fill(LightColourFragment instance, Bundle savedInstance) {
        // A null Bundle or a missing key leaves the fragment's id as it was.
        if (savedInstance != null && savedInstance.containsKey(DEVICE_ID_KEY)) {
            instance.setDeviceId(savedInstance.getString(DEVICE_ID_KEY));
        }
    }

    public static void save(LightColourFragment instance, Bundle toSaveTo) {
        toSaveTo.putString(DEVICE_ID_KEY, instance.getDeviceId());
    }

    public static boolean isFilledValueOfDeviceIdFrom(LightColourFragment instance) {
        final Bundle arguments = instance.getArguments();
        return arguments != null && arguments.containsKey(DEVICE_ID_KEY);
    }

    public static String getValueOfDeviceIdFrom(LightColourFragment instance) {
        return instance.getArguments().getString(DEVICE_ID_KEY);
    }

    public static LightColourFragment newInstance(String deviceId) {
        LightColourFragment fragment = new LightColourFragment();
        final Bundle body = new Bundle();
        body.putString(DEVICE_ID_KEY, deviceId);
        fragment.setArguments(body);
        return fragment;
    }
}
