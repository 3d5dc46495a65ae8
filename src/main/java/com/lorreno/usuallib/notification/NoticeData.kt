/*
 * Holds the settings of one notification, built through the nested Builder and read by
 * NoticeCompat when posting. The Builder starts with defaults: id 0, empty strings, zero resource
 * ids, time shown, auto-cancel on and public visibility. Each setter overwrites one field and
 * returns the same builder for chaining. build copies the current values into a new NoticeData, so
 * later setter calls leave an already built instance unchanged.
 */
package com.lorreno.usuallib.notification

import android.app.PendingIntent
import android.content.Intent
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.core.app.NotificationCompat
import java.util.Locale

class NoticeData(builder: Builder) {
    val id = builder.id
    val title = builder.title
    val text = builder.text
    /**
     * Keeps the builder value as given, e.g. title "Alarm", text "Wake up" and an empty ticker
     * make tickerText "Alarm: Wake up".
     */
    private var ticker: String? = builder.ticker
    @DrawableRes
    val smallIcon = builder.smallIcon
    @ColorRes
    val smallIconColor = builder.smallIconColor
    @RawRes
    val raw = builder.raw

    val isOnGoing = builder.onGoing
    val flags = builder.flags
    val visibility = builder.visibility
    /**
     * When true, NoticeCompat drops sound, vibration and lights, and on API 26 and later does the
     * same on the channel.
     */
    val isSilent = builder.isSilent
    /**
     * Construction, and so build, throws NullPointerException if setIntent was never called.
     */
    val intent = builder.intent!!
    val isShowWhen = builder.showWhen
    val isAutoCancel = builder.autoCancel
    val group = builder.group
    val channelId = builder.channelID

    // Falls back to "title: text" when no ticker was set
    val tickerText: String
        get() = ticker?.takeIf { it.isNotEmpty() } ?: String.format(Locale.getDefault(), "%s: %s", title, text)

    class Builder {
        // Serves both as the id for notify and cancel and as the PendingIntent request code;
        // posting again with the same id replaces the shown notification.
        internal var id: Int = 0
        internal var title: String = ""
        internal var text: String = ""
        internal var ticker: String = ""
        @DrawableRes
        internal var smallIcon: Int = 0
        @RawRes
        internal var raw: Int = 0
        @ColorRes
        internal var smallIconColor: Int = 0

        internal var isSilent: Boolean = false
        internal var showWhen: Boolean = true
        internal var autoCancel: Boolean = true
        internal var onGoing: Boolean = false
        // By default, reusing a request code updates the extras of the existing PendingIntent
        // instead of keeping the old ones, and the intent is immutable (Android 12 and later
        // require a mutability flag).
        internal var flags: Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        internal var visibility = NotificationCompat.VISIBILITY_PUBLIC
        internal var group: String = ""
        internal var channelID: String = ""

        internal var intent: Intent? = null

        fun setId(id: Int): Builder {
            this.id = id
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setText(message: String): Builder {
            this.text = message
            return this
        }

        fun setTicker(ticker: String): Builder {
            this.ticker = ticker
            return this
        }

        fun setSmallIcon(@DrawableRes smallIcon: Int): Builder {
            this.smallIcon = smallIcon
            return this
        }

        fun setSmallIconColor(@ColorRes smallIconColor: Int): Builder {
            this.smallIconColor = smallIconColor
            return this
        }

        fun setRaw(@RawRes raw: Int): Builder {
            this.raw = raw
            return this
        }

        fun setShowWhen(showWhen: Boolean): Builder {
            this.showWhen = showWhen
            return this
        }

        fun setAutoCancel(autoCancel: Boolean): Builder {
            this.autoCancel = autoCancel
            return this
        }

        fun setOngoing(onGoing: Boolean): Builder {
            this.onGoing = onGoing
            return this
        }

        // Replaces the whole default flag set rather than adding to it, so callers who still want
        // FLAG_IMMUTABLE must include it themselves.
        fun setFlags(flags: Int): Builder {
            this.flags = flags
            return this
        }

        fun setVisibility(visibility: Int): Builder {
            this.visibility = visibility
            return this
        }

        fun setGroup(group: String): Builder {
            this.group = group
            return this
        }

        fun setSilent(silent: Boolean): Builder {
            this.isSilent = silent
            return this
        }

        fun setChannelId(channelId: String): Builder {
            this.channelID = channelId
            return this
        }

        // The intent is stored by reference, and NoticeCompat later wraps it in a PendingIntent.
        fun setIntent(intent: Intent): Builder {
            this.intent = intent
            return this
        }

        fun build(): NoticeData {
            return NoticeData(this)
        }
    }
}
