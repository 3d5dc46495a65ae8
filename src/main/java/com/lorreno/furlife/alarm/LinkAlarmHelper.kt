/*
 * Raises a link-loss alarm for a disconnected key finder device. A notification is posted on every
 * call, but sound and a dialog start only when no alarm is already active. The isCalling flag is
 * the shared state behind this gate, and the HFAudioManager is created lazily on first use.
 * cancelAll clears the flag and stops the audio; it runs from the dialog's OK button or when the
 * app returns to the foreground. init must run first, because context is lateinit.
 */
package com.lorreno.furlife.alarm

import android.app.Application
import com.lorreno.furlife.R
import com.lorreno.furlife.app.Notice
import com.lorreno.furlife.app.SoundManager
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.util.getString
import com.lorreno.usuallib.ActivityExt
import com.lorreno.usuallib.RxAppState
import com.lorreno.usuallib.audio.HFAudioManager
import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton

object LinkAlarmHelper {

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var context: Application

    private var isCalling = false
    var audioManager: HFAudioManager? = null

    fun init(context: Application) {
        this.context = context
        // stop the alarm once the app comes back to the foreground
        RxAppState.observeAppForeground().subscribe {
            if (it) cancelAll()
        }
    }

    fun ensureLinkLossCalling(device: KeyFinderDevice) {
        val alertMsg = getString(R.string.notice_became_disconnected)
            .format(device.name)

        val deviceId = device.deviceId

        Notice.sendLinkLossAlarm(alertMsg, deviceId)

        // Later disconnects during an active alarm still get a notification, but no extra sound or
        // dialog.
        if (isCalling) return

        isCalling = true

        if (audioManager == null) {
            audioManager = HFAudioManager(context)
        }
        audioManager?.start(SoundManager.getUsingSoundUri(context, deviceId))

        showAlarmAlert(alertMsg, deviceId)
    }

    private fun showAlarmAlert(alertMsg: String, deviceId: String) {
        // With no top activity, no dialog appears and the sound keeps playing until the app comes
        // to the foreground.
        ActivityExt.getTopActivity()?.let {
            it.alert {
                title = alertMsg
                okButton { cancelAll() }
                isCancelable = false
            }.show()
        }
    }

    internal fun cancelAll() {
        if (!isCalling) return

        isCalling = false
        audioManager?.stop()
    }
}
