/*
 * Launches BaseusLightGuideActivity with a type string and keeps that value across recreation.
 * getIntent builds the explicit intent with the type as an extra under TYPE_KEY, start and
 * startWithFlags send it, and the query methods read the extra back from the activity's launch
 * intent. save and fill move the activity's current type into and out of its saved-state bundle
 * under the same key.
 */
package com.lorreno.furlife.tuya.baseuslight.setting;

public final class BaseusLightGuideActivityStarter {
    private static final java.lang.String TYPE_KEY = "com.lorreno.furlife.tuya.baseuslight.setting.typeStarterKey";

    public static void fill(com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightGuideActivity activity, android.os.Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(TYPE_KEY)) {
            activity.setType(savedInstanceState.getString(TYPE_KEY));
        }
    }

    public static void save(com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightGuideActivity activity, android.os.Bundle outState) {
        outState.putString(TYPE_KEY, activity.getType());
    }

    public static boolean isFilledValueOfTypeFrom(com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightGuideActivity activity) {
        android.content.Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(TYPE_KEY);
    }

    public static java.lang.String getValueOfTypeFrom(com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightGuideActivity activity) {
        // Returns null when the launch intent has no such extra, since getStringExtra gives null
        // for a missing key.
        return activity.getIntent().getStringExtra(TYPE_KEY);
    }

    public static android.content.Intent getIntent(android.content.Context context, java.lang.String type) {
        android.content.Intent intent = new android.content.Intent(context, com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightGuideActivity.class);
        intent.putExtra(TYPE_KEY, type);

        return intent;
    }

    public static void start(android.content.Context context, java.lang.String type) {
        context.startActivity(getIntent(context, type));
    }

    public static void startWithFlags(android.content.Context context, java.lang.String type, int flags) {
        android.content.Intent intent = getIntent(context, type);
        // The flags are added to any already on the intent rather than replacing them.
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
