/*
 * Rings the phone for device call requests with a notification, a sound and a blocking alert,
 * which are undone by stop, the alert's OK button or the app coming to the foreground. One shared
 * set of active tags decides, around each set update, whether the single ringtone starts or stops.
 * init must run before any call starts, since the ringtone needs its context.
 */
package com.lorreno.furlife.device.domain

import android.app.Application
import com.lorreno.furlife.app.Notice
import com.lorreno.furlife.app.SoundManager
import com.lorreno.usuallib.ActivityExt
import com.lorreno.usuallib.RxAppState
import com.lorreno.usuallib.audio.HFAudioManager
import org.jetbrains.anko.alert
import java.util.ArrayList
import java.util.LinkedHashSet

object PhoneCallManager {

    lateinit var context: Application
    private val phoneCallbacks = ArrayList<PhoneCallStateCallback>()
    private val callingNowWithTag: MutableSet<String> = LinkedHashSet()
    var audioManager: HFAudioManager? = null

    fun init(context: Application) {
        this.context = context
        RxAppState.observeAppForeground().subscribe { foreground ->
            if (foreground) {
                cancelAll()
            }
        }
    }

    fun toggle(deviceId: String, alertMsg: String) {
        // Any active call, from any device, makes this a stop for the given id.
        if (callingNowWithTag.size > 0) {
            stop(deviceId)
        } else {
            start(deviceId, alertMsg)
        }
    }

    private fun start(tag: String, noticeContent: String) {
        showNotice(tag, noticeContent)
        // Runs before the add so that, with no calls active, size 0 lets the ringtone start.
        showAudio(tag)
        callingNowWithTag.add(tag)
        showAlarmAlert(noticeContent, tag)
    }

    private fun showAlarmAlert(noticeContent: String, tag: String) {
        val activity = ActivityExt.getTopActivity()
        if (activity != null) {
            activity.alert {
                title = noticeContent
                positiveButton(android.R.string.ok) {
                    stop(tag)
                }
                // Only the OK button closes it, and that stops the call.
                isCancelable = false
            }.show()
        }
    }

    fun stop(tag: String) {
        cancelNotice(tag)
        // Runs before the remove: with one active call size is 1 and the ringtone stops, with two
        // it keeps ringing.
        cancelAudio()
        callingNowWithTag.remove(tag)
    }

    fun addCallback(call: PhoneCallStateCallback) {
        phoneCallbacks.add(call)
    }

    private fun showNotice(tag: String, noticeContent: String) {
        Notice.sendPhoneCall(noticeContent)
    }

    private fun cancelNotice(tag: String) {
        Notice.cancelPhoneCall()
    }

    fun cancelAll() {
        callingNowWithTag.forEach { cancelNotice(it) }
        callingNowWithTag.clear()
        // Callbacks hear only about this bulk cancel, not about single stops.
        phoneCallbacks.forEach { it.onPhoneCallStopped() }
        cancelAudio()
    }

    private fun showAudio(tag: String) {
        // The ringtone is shared, so it is only started for the first active call
        if (callingNowWithTag.size > 0) {
            return
        }
        if (audioManager == null) {
            audioManager = HFAudioManager(context)
        }

        audioManager?.start(SoundManager.getUsingSoundUri(context, tag))
    }

    private fun cancelAudio() {
        // Keep ringing while other calls are still active
        if (callingNowWithTag.size > 1) {
            return
        }
        audioManager?.stop()
    }
}
