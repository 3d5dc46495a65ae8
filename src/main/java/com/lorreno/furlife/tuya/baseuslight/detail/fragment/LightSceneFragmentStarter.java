/*
 * Hands a device id to LightSceneFragment and preserves it through recreation. newInstance stores
 * the id in the fragment's arguments under DEVICE_ID_KEY, and isFilledValueOfDeviceIdFrom and
 * getValueOfDeviceIdFrom read those arguments. save and fill move the fragment's current id into
 * and out of the saved-state bundle under that same key.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment;

public final class LightSceneFragmentStarter {
    private static final java.lang.String DEVICE_ID_KEY = "com.lorreno.furlife.tuya.baseuslight.detail.fragment.deviceIdStarterKey";

    public static void fill(com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightSceneFragment fragment, android.os.Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(DEVICE_ID_KEY)) {
            fragment.setDeviceId(savedInstanceState.getString(DEVICE_ID_KEY));
        }
    }

    public static void save(com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightSceneFragment fragment, android.os.Bundle outState) {
        // Writes the id even when it is null, so fill will find the key and pass null to
        // setDeviceId.
        outState.putString(DEVICE_ID_KEY, fragment.getDeviceId());
    }

    public static boolean isFilledValueOfDeviceIdFrom(com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightSceneFragment fragment) {
        android.os.Bundle args = fragment.getArguments();
        // False when the fragment has no arguments or they lack the key, as with a fragment
        // created without newInstance.
        return args != null && args.containsKey(DEVICE_ID_KEY);
    }

    public static java.lang.String getValueOfDeviceIdFrom(com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightSceneFragment fragment) {
        return fragment.getArguments().getString(DEVICE_ID_KEY);
    }

    public static com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightSceneFragment newInstance(
            java.lang.String deviceId) {
        com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightSceneFragment fragment =
                new com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightSceneFragment();

        android.os.Bundle args = new android.os.Bundle();
        args.putString(DEVICE_ID_KEY, deviceId);
        fragment.setArguments(args);

        return fragment;
    }
}
