/*
 * Starts BaseusLightSettingActivity for one device and keeps its device id across recreation. The
 * id travels as an intent extra under DEVICE_ID_KEY: getIntent sets it, and
 * isFilledValueOfDeviceIdFrom and getValueOfDeviceIdFrom read it back from the launch intent. save
 * and fill use the same key in the saved-state bundle, and fill changes the activity only when a
 * saved bundle contains that key.
 */
package com.lorreno.furlife.tuya.baseuslight.setting;

public final class BaseusLightSettingActivityStarter {
    private static final java.lang.String DEVICE_ID_KEY = "com.lorreno.furlife.tuya.baseuslight.setting.deviceIdStarterKey";

    public static void fill(com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightSettingActivity activity, android.os.Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(DEVICE_ID_KEY)) {
            // Restoring goes through setDeviceId, while saving reads getDeviceId; both must
            // refer to the same value for a round trip to hold.
            activity.setDeviceId(savedInstanceState.getString(DEVICE_ID_KEY));
        }
    }

    public static void save(com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightSettingActivity activity, android.os.Bundle outState) {
        // Stores whatever getDeviceId returns, null included.
        outState.putString(DEVICE_ID_KEY, activity.getDeviceId());
    }

    public static boolean isFilledValueOfDeviceIdFrom(com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightSettingActivity activity) {
        android.content.Intent intent = activity.getIntent();
        // False if the activity has no launch intent or the intent was built without this extra.
        return intent != null && intent.hasExtra(DEVICE_ID_KEY);
    }

    public static java.lang.String getValueOfDeviceIdFrom(com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightSettingActivity activity) {
        return activity.getIntent().getStringExtra(DEVICE_ID_KEY);
    }

    /**
     * Builds an explicit intent for the setting screen; a null deviceId is still stored as an
     * extra, so isFilledValueOfDeviceIdFrom returns true for it.
     */
    public static android.content.Intent getIntent(android.content.Context context, java.lang.String deviceId) {
        android.content.Intent intent = new android.content.Intent(context, com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightSettingActivity.class);
        intent.putExtra(DEVICE_ID_KEY, deviceId);

        return intent;
    }

    public static void start(android.content.Context context, java.lang.String deviceId) {
        // Sends the intent with no extra flags; startWithFlags is the variant that adds them.
        context.startActivity(getIntent(context, deviceId));
    }

    public static void startWithFlags(android.content.Context context, java.lang.String deviceId, int flags) {
        android.content.Intent intent = getIntent(context, deviceId);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
