/*
 * Reads and opens the app's notification setting, both through the application context from HFApp.
 */
package com.lorreno.furlife.permission.util

import android.content.Intent
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat

import com.lorreno.furlife.HFApp

object NotificationCheckUtil {

    fun checkNotificationIsOpen(): Boolean {
        // True when the user has not turned off notifications for the app as a whole.
        return NotificationManagerCompat.from(HFApp.applicationContext()).areNotificationsEnabled()
    }

    /**
     * 进入通知设置界面
     */
    fun openNotificationSetting() {
        val context = HFApp.applicationContext()
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        // The package extra selects this app's page in the settings screen.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        // The application context has no task of its own.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
