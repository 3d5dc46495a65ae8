/*
 * Builds notifications through NoticeCompat[context, data] from NoticeData made by one shared
 * builder (channel, title, text, MAIN intent), under Robolectric with a plain Application. The
 * three tests vary the flags, the small icon colour and the visibility, and read the result
 * through Robolectric shadows.
 */
package com.lorreno.usuallib.notification

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoticeTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun builder() = NoticeData.Builder().setChannelId("alerts").setTitle("Keys").setText("Out of reach")
        .setIntent(Intent(Intent.ACTION_MAIN))

    @Test
    fun noticeWithoutColourIsMade() {
        // There is no assertion: leaving the small icon colour unset passes as long as building
        // does not throw.
        NoticeCompat[context, builder().setFlags(PendingIntent.FLAG_IMMUTABLE).build()]
    }

    @Test
    fun defaultFlagsMakeAnImmutableIntent() {
        // setFlags is not called here, so the immutable PendingIntent must come from
        // NoticeCompat's default flags.
        val notice = NoticeCompat[context, builder().setSmallIconColor(android.R.color.black).build()]
        assertTrue(shadowOf(notice.contentIntent).isImmutable)
    }

    @Test
    fun privateNoticeStaysPrivateOnTheLockScreen() {
        val data = builder().setFlags(PendingIntent.FLAG_IMMUTABLE).setSmallIconColor(android.R.color.black)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE).build()
        // The visibility set on the builder has to reach the built notification unchanged.
        assertEquals(NotificationCompat.VISIBILITY_PRIVATE, NoticeCompat[context, data].visibility)
    }
}
