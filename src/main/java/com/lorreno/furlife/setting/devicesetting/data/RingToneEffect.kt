package com.lorreno.furlife.setting.devicesetting.data

import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.lorreno.furlife.R
import com.lorreno.usuallib.storage.HFStorage

/**
 * The ring tones a device can alarm with. The choice is kept per device in that device's store,
 * by constant name.
 */
enum class RingToneEffect(@StringRes val titleRes: Int, @RawRes val soundRes: Int) {
    CLASSIC(R.string.ring_tone_classic, R.raw.ring_tone_classic),
    ALERT(R.string.ring_tone_alert, R.raw.ring_tone_alert),
    CHIME(R.string.ring_tone_chime, R.raw.ring_tone_chime);

    companion object {
        private const val KEY_RING_TONE_EFFECT = "ring_tone_effect"

        val DEFAULT = CLASSIC

        /**
         * The default when the device has no choice stored.
         */
        fun getUsingRingToneEffect(deviceId: String): RingToneEffect {
            val name = HFStorage.getStore(deviceId).getString(KEY_RING_TONE_EFFECT, DEFAULT.name)
            // A stored name that matches no constant falls back to DEFAULT, so renaming a constant
            // resets existing choices to CLASSIC.
            return values().firstOrNull { it.name == name } ?: DEFAULT
        }

        fun setUsingRingToneEffect(deviceId: String, ringToneEffect: RingToneEffect) {
            // Stored by name, not ordinal, so reordering the constants keeps stored choices.
            HFStorage.getStore(deviceId).put(KEY_RING_TONE_EFFECT, ringToneEffect.name)
        }
    }
}
