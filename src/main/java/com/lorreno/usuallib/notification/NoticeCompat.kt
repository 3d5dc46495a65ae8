/*
 * Turns a NoticeData into a platform Notification. get wraps the data's intent in a PendingIntent
 * keyed by the notice id. On API 26 and later it then registers a channel named by channelId, with
 * sound and vibration removed for silent notices. Finally it maps each field onto a
 * NotificationCompat builder, adding expanded text, sound or lights as the data requires.
 */
package com.lorreno.usuallib.notification

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

object NoticeCompat {

    /**
     * Texts longer than this get an expanded BigTextStyle, so a 38-character text stays
     * single-line while a 39-character one expands.
     */
    private const val SMALL_NOTIFICATION_MAX_CHARACTER_LIMIT = 38

    @JvmStatic
    @SuppressLint("ResourceType")
    operator fun get(context: Context, noticeData: NoticeData): Notification {
        // The notice id doubles as the request code, so notices with the same id share one
        // PendingIntent and the flags decide whether its extras are replaced.
        val pendingIntent: PendingIntent =
                PendingIntent.getActivity(context, noticeData.id, noticeData.intent, noticeData.flags)

        // Channels exist only from API 26, where the channel is created on every call; below 26 a
        // fixed id is passed and the system does not use it.
        val notificationChannelID = if (Build.VERSION.SDK_INT >= 26) {
                val notificationChannel = getNotificationChannel(noticeData.channelId)
                if (noticeData.isSilent) {
                    notificationChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                    notificationChannel.importance = NotificationManager.IMPORTANCE_MAX
                    notificationChannel.enableVibration(false)
                    notificationChannel.setSound(null, null)
                }
                createNotificationChannel(context, notificationChannel)
                notificationChannel.id
            } else {
                "default"
            }

        val builder = NotificationCompat.Builder(context, notificationChannelID)
            .setContentTitle(noticeData.title)
            .setContentText(noticeData.text)
            .setTicker(noticeData.tickerText)
            .setSmallIcon(noticeData.smallIcon)
            // Zero means no colour resource was set, so the default colour is left in place.
            .setColor(if (noticeData.smallIconColor != 0) ContextCompat.getColor(context, noticeData.smallIconColor)
                      else NotificationCompat.COLOR_DEFAULT)
            .setAutoCancel(noticeData.isAutoCancel)
            .setShowWhen(noticeData.isShowWhen)
            .setOngoing(noticeData.isOnGoing)
            .setContentIntent(pendingIntent)
            .setGroup(noticeData.group)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setVisibility(noticeData.visibility)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        if (noticeData.text.length > SMALL_NOTIFICATION_MAX_CHARACTER_LIMIT) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(noticeData.text))
        }

        // Silent notices clear vibration, sound and lights explicitly; otherwise default lights
        // apply and a custom sound is set only for a raw id above zero.
        if (noticeData.isSilent) {
            builder.setVibrate(null)
            builder.setSound(null)
            builder.setLights(0, 0, 0)
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
            if (noticeData.raw > 0)
                builder.setSound(getRawSound(context, noticeData.raw))
        }

        return builder.build()
    }

    /** @return [NotificationChannel] for API level >= 26 */
    @TargetApi(26)
    private fun getNotificationChannel(channelId: String) =
        NotificationChannel(channelId, "Push notifications", NotificationManager.IMPORTANCE_DEFAULT)

    @TargetApi(26)
    private fun createNotificationChannel(context: Context, notificationChannel: NotificationChannel) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
    }

    private fun getRawSound(context: Context, rawSoundResId: Int): Uri {
        return Uri.parse("android.resource://" + context.packageName + "/" + rawSoundResId)
    }
}
