/*
 * Holds app-wide notification defaults and the system NotificationManager, and posts or cancels
 * notifications by id. Callers take a prefilled builder from defaultNoticeBuilder, finish it into
 * a NoticeData, and pass that to sendNotice, which converts it through NoticeCompat.
 */
package com.lorreno.usuallib.notification

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

object NoticeCenter {
    private lateinit var notificationManager: NotificationManager
    private var title = "App"
    @DrawableRes
    private var smallIcon = 0
    @ColorRes
    internal var smallIconColor = 0

    /**
     * Must run before sendNotice or cancel, because until then the lateinit manager throws on
     * access.
     */
    fun init(application: Application, appName: String, @DrawableRes appIcon: Int, @ColorRes appIconColor: Int) {
        this.title = appName
        smallIcon = appIcon
        smallIconColor = appIconColor
        notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun defaultNoticeBuilder() =
        NoticeData.Builder()
            .setTitle(this.title)
            .setSmallIcon(smallIcon)
            .setSmallIconColor(smallIconColor)

    fun sendNotice(context: Context, noticeData: NoticeData) {
        val notice = NoticeCompat.get(context, noticeData)
        notificationManager.notify(noticeData.id, notice)
    }

    fun cancel(id: Int) {
        notificationManager.cancel(id)
    }
}
