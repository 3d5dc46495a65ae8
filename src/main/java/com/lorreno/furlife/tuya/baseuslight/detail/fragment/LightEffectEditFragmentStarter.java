/*
 * Creates LightEffectEditFragment instances and supplies the fill and save hooks used when state
 * is restored; the fragment carries no arguments, so both hooks leave their bundles untouched.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment;

public final class LightEffectEditFragmentStarter {
    /**
     * Returns a fresh fragment with no arguments bundle set.
     */
    public static com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightEffectEditFragment newInstance() {
        com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightEffectEditFragment fragment = new com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightEffectEditFragment();

        return fragment;
    }

    @SuppressWarnings("unused")
    public static void fill(com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightEffectEditFragment fragment, android.os.Bundle savedInstanceState) {
    }

    @SuppressWarnings("unused")
    public static void save(com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightEffectEditFragment fragment, android.os.Bundle outState) {
    }
}
