/*
 * Checks the key calling the phone. AA08 from the key, the double click of the test names, rings
 * the phone with a notice and an alert until OK is tapped. If the key itself is ringing, it only
 * stops the key.
 */
package com.lorreno.furlife.find

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import com.lorreno.furlife.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PhoneCallTest : KeyTest() {

    /**
     * Reads the android.text extra of every posted notice; the tests look for the alarm's title
     * among them.
     */
    private fun noticeTexts(): List<String> =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications.map { it.extras.getCharSequence("android.text").toString() }

    @Test
    fun `a double click on the key rings the phone with a notice and a dialog until OK`() {
        ownKey()
        home()
        key.notify("AA08")
        waitFor { "Keys is looking for your phone" in alertTitles() }
        waitFor { "Keys is looking for your phone" in noticeTexts() }
        alert("Keys is looking for your phone").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // OK must clear both the notice and the dialog.
        waitFor { "Keys is looking for your phone" !in noticeTexts() && "Keys is looking for your phone" !in alertTitles() }
    }

    @Test
    fun `a double click while the key rings only stops the key`() {
        ownKey()
        val main = home()
        main.firstRow()!!.findViewById<TextView>(R.id.findBtnDeviceItem).performClick()
        waitFor { "BA0301" in key.received }
        key.notify("AA08")
        waitFor { "BA0300" in key.received }
        // The key was ringing, so AA08 must send it BA0300 and show no alert.
        assertTrue(alertTitles().isEmpty())
    }
}
