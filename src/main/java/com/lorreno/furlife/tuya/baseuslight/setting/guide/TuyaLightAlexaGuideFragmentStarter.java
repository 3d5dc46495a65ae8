/*
 * Supplies TuyaLightAlexaGuideFragment instances through a static factory that passes no
 * arguments, while fill and save accept a state bundle but change neither the fragment nor the
 * bundle.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.guide;

import android.os.Bundle;

/**
 *
 * TuyaLightAlexaGuideFragment的启动器
 *
 */
public final class TuyaLightAlexaGuideFragmentStarter {

    public static TuyaLightAlexaGuideFragment newInstance() {
        TuyaLightAlexaGuideFragment tuyaLightAlexaGuideFragment = new TuyaLightAlexaGuideFragment();
        return tuyaLightAlexaGuideFragment;
    }

    public static void fill(TuyaLightAlexaGuideFragment target, Bundle savedState) {
        
    }

    public static void save(TuyaLightAlexaGuideFragment target, Bundle state) {
        
    }
}
