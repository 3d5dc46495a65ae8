/*
 * Supplies TuyaLightGoogleAssistantGuideFragment instances through newInstance, which only calls
 * the no-argument constructor; fill and save take a target and a bundle but leave both unchanged,
 * so no state is restored or saved.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.guide;

import android.os.Bundle;

/**
 *
 * TuyaLightGoogleAssistantGuideFragment的启动器
 *
 */
public final class TuyaLightGoogleAssistantGuideFragmentStarter {

    public static TuyaLightGoogleAssistantGuideFragment newInstance() {
        TuyaLightGoogleAssistantGuideFragment tuyaLightGoogleAssistantGuideFragment = new TuyaLightGoogleAssistantGuideFragment();
        return tuyaLightGoogleAssistantGuideFragment;
    }

    public static void fill(TuyaLightGoogleAssistantGuideFragment target, Bundle savedState) {
        
    }

    public static void save(TuyaLightGoogleAssistantGuideFragment target, Bundle state) {
        
    }
}
