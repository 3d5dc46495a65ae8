package com.lorreno.furlife.app

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.lorreno.furlife.setting.devicesetting.data.RingToneEffect

/**
 * The sound an alarm plays for a device.
 */
object SoundManager {

    /**
     * The ring tone chosen for the device in its alert settings; RingToneEffect gives its default
     * sound when none was chosen.
     */
    fun getUsingSoundUri(context: Context, deviceId: String): Uri {
        val soundRes = RingToneEffect.getUsingRingToneEffect(deviceId).soundRes
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + soundRes)
    }
}
