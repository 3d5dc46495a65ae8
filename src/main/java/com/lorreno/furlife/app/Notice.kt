package com.lorreno.furlife.app

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import com.lorreno.furlife.MainActivityStarter
import com.lorreno.usuallib.notification.NoticeCenter

/**
 * The app's own notices, posted through NoticeCenter (HFApp inits NoticeCenter first). A tap
 * brings MainActivity to the front.
 */
object Notice {

    private const val CHANNEL_LINK_LOSS = "link_loss"
    private const val CHANNEL_PHONE_CALL = "phone_call"

    // The BLE service's notice uses id 10; link-loss ids come from the device id.
    private const val ID_PHONE_CALL = 11

    /**
     * Set by init; a send before init throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Application

    fun init(application: Application) {
        context = application
    }

    /**
     * One notice per device: a second disconnect of the same device replaces its notice.
     */
    fun sendLinkLossAlarm(text: String, deviceId: String) {
        send(deviceId.hashCode(), CHANNEL_LINK_LOSS, text)
    }

    fun sendPhoneCall(text: String) {
        send(ID_PHONE_CALL, CHANNEL_PHONE_CALL, text)
    }

    fun cancelPhoneCall() {
        // Only the phone-call notice has a fixed id, so it is the one that can be cancelled from
        // here.
        NoticeCenter.cancel(ID_PHONE_CALL)
    }

    private fun send(id: Int, channelId: String, text: String) {
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking another;
        // NEW_TASK allows starting from the application context.
        val intent = MainActivityStarter.getIntent(context)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // UPDATE_CURRENT refreshes a pending intent that already exists; IMMUTABLE keeps others
        // from filling it in.
        val noticeData = NoticeCenter.defaultNoticeBuilder()
            .setId(id)
            .setChannelId(channelId)
            .setText(text)
            .setIntent(intent)
            .setFlags(PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            .build()
        NoticeCenter.sendNotice(context, noticeData)
    }
}
