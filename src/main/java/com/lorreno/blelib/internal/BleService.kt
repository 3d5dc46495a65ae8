/*
 * Keeps the app running as a foreground service by showing a low-visibility notification.
 * startBleService resolves two string resources in the caller's context and passes the resulting
 * text to the service as intent extras. onStartCommand reads those extras, builds the notification
 * and promotes the service with startForeground. On API 26+ the notification channel is created
 * once and then reused. Every path returns START_STICKY, so the system may restart the service
 * later with a null intent.
 */
package com.lorreno.blelib.internal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.IBinder
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.lorreno.furlife.R

/**
 * The extra holds the resolved title text put in by startBleService, not a resource id.
 */
private const val KEY_TITLE_RES = "KEY_TITLE_RES"

private const val KEY_TEXT_RES = "KEY_TEXT_RES"

/**
 * The same id is used both to look up or create the channel and to build the notification, so the
 * two must stay in step.
 */
private const val FOREGROUND_CHANNEL_ID = "com.hoofoo.blelib.internal.foreground_channel_id"

/**
 * The action of the broadcast sent when the notification is tapped.
 */
private const val BROADCAST_ACTION = "com.hoofoo.blelib.internal.BLE_SERVICE"

class BleService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart by the system delivers a null intent, and this path returns without
        // calling startForeground.
        if (intent == null) return START_STICKY

        val titleStr = intent.getStringExtra(KEY_TITLE_RES)
        val textStr = intent.getStringExtra(KEY_TEXT_RES)

        val notification = buildNotification(titleStr, textStr)

        // The fixed id 10 means a second start replaces the shown notification instead of adding
        // another.
        startForeground(10, notification)

        return Service.START_STICKY
    }

    private fun buildNotification(titleStr: String,
                                   textStr: String): Notification {
        // Channels exist only on API 26+; on older versions the builder ignores the channel id and
        // uses the priority set below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationManager = NotificationManagerCompat.from(applicationContext)
            var channel = notificationManager.getNotificationChannel(FOREGROUND_CHANNEL_ID)
            // The channel is created only when absent, so later starts reuse the existing channel
            // and its settings.
            if (channel == null) {
                val importance = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                    NotificationManager.IMPORTANCE_LOW
                } else {
                    NotificationManager.IMPORTANCE_MIN
                }

                channel = NotificationChannel(FOREGROUND_CHANNEL_ID, "bluetooth", importance)
                // SECRET hides the notification on a secure lock screen.
                channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                notificationManager.createNotificationChannel(channel)
            }
        }

        // The fixed request code 1001 with FLAG_UPDATE_CURRENT makes each build reuse one
        // PendingIntent instead of creating new ones.
        val pendingIntent = PendingIntent.getBroadcast(applicationContext,
                1001,
                Intent(BROADCAST_ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        return NotificationCompat.Builder(application, FOREGROUND_CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setWhen(0L)
                .setColor(Color.GRAY)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification_bar)
                .setContentTitle(titleStr)
                .setContentText(textStr)
                .build()
    }

    /**
     * The service is only started, never bound, so binding yields no interface.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        /**
         * startForegroundService on API 26+ requires the service to call startForeground soon
         * after, which onStartCommand does on a non-null intent.
         */
        fun startBleService(context: Context,
                            @StringRes titleRes: Int,
                            @StringRes textRes: Int) {
            val intent = Intent(context, BleService::class.java)
                    .putExtra(KEY_TITLE_RES, context.getString(titleRes))
                    .putExtra(KEY_TEXT_RES, context.getString(textRes))

            ContextCompat.startForegroundService(context, intent)
        }
    }
}
