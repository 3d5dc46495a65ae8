/*
 * Passes a device id into LightEffectFragment and keeps it across recreation. newInstance puts the
 * id into the fragment's arguments under DEVICE_ID_KEY, and the two query methods read it back
 * from there. save and fill copy the fragment's current id to and from the saved-state bundle
 * under the same key.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment;

public final class LightEffectFragmentStarter {
    private static final java.lang.String DEVICE_ID_KEY = "com.lorreno.furlife.tuya.baseuslight.detail.fragment.deviceIdStarterKey";

    public static void fill(com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightEffectFragment fragment, android.os.Bundle savedInstanceState) {
        // With no saved state, or a bundle saved without the key, the fragment's id is left as it
        // was.
        if (savedInstanceState != null && savedInstanceState.containsKey(DEVICE_ID_KEY)) {
            fragment.setDeviceId(savedInstanceState.getString(DEVICE_ID_KEY));
        }
    }

    public static void save(com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightEffectFragment fragment, android.os.Bundle outState) {
        outState.putString(DEVICE_ID_KEY, fragment.getDeviceId());
    }

    public static boolean isFilledValueOfDeviceIdFrom(com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightEffectFragment fragment) {
        android.os.Bundle args = fragment.getArguments();
        return args != null && args.containsKey(DEVICE_ID_KEY);
    }

    public static java.lang.String getValueOfDeviceIdFrom(com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightEffectFragment fragment) {
        // Reads the arguments without a null check, so it relies on arguments having been set, as
        // newInstance does.
        return fragment.getArguments().getString(DEVICE_ID_KEY);
    }

    public static com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightEffectFragment newInstance(java.lang.String deviceId) {
        com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightEffectFragment fragment = new com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightEffectFragment();

        android.os.Bundle args = new android.os.Bundle();
        args.putString(DEVICE_ID_KEY, deviceId);
        fragment.setArguments(args);

        return fragment;
    }
}
