/*
 * Supplies TuyaLightTmallGuideFragment instances through a static factory that sets no arguments,
 * while fill and save accept a state bundle but change neither the fragment nor the bundle.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.guide;

import android.os.Bundle;

/**
 *
 * TuyaLightTmallGuideFragment的启动器
 *
 */
public final class TuyaLightTmallGuideFragmentStarter {

    public static TuyaLightTmallGuideFragment newInstance() {
        TuyaLightTmallGuideFragment tuyaLightTmallGuideFragment = new TuyaLightTmallGuideFragment();
        return tuyaLightTmallGuideFragment;
    }

    public static void fill(TuyaLightTmallGuideFragment target, Bundle savedState) {
        
    }

    public static void save(TuyaLightTmallGuideFragment target, Bundle state) {
        
    }
}
