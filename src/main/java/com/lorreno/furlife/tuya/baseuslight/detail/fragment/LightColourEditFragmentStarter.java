/*
 * Creates LightColourEditFragment instances; fill and save accept a fragment and a Bundle but have
 * empty bodies, so neither is changed.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment;

import android.os.Bundle;

public final class LightColourEditFragmentStarter {

    public static LightColourEditFragment newInstance() {
        return new LightColourEditFragment();
    }

    public static void fill(LightColourEditFragment instance, Bundle savedInstance) {

    }

    public static void save(LightColourEditFragment instance, Bundle toSaveTo) {

    }
}
