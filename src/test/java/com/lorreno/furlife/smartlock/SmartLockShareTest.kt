/*
 * Covers lock sharing from both sides: the owner shares from the settings screen and stops the
 * share, and a sharee opens a lock shared to them. The owner test goes through the share list, the
 * email field, the time picker dialog and the stop confirmation, then checks the result against
 * the stub server's shares endpoint. The sharee test creates the share directly over the server
 * API, logs in as the friend and checks the details page shows the end time and the owner while
 * offering no settings.
 */
package com.lorreno.furlife.smartlock

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.R
import com.lorreno.furlife.account.logIn
import com.lorreno.furlife.device.utils.getStandardTime
import com.lorreno.furlife.setting.devicesetting.data.ShareTime
import com.lorreno.furlife.setting.devicesetting.ui.SmartLockDeviceSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SmartLockShareTest : AppTest() {

    private val owner = "olivia@example.com"
    private val friend = "sam@example.com"

    /**
     * Can be null before the share page is shown, which the wait below relies on.
     */
    private fun SmartLockDeviceSettingActivity.shareList() = findViewById<RecyclerView>(R.id.deviceShareRecyclerView)

    /**
     * Reads the email of each laid-out row; mapNotNull drops rows that have no tvEmail, such as
     * the new-share entry.
     */
    private fun SmartLockDeviceSettingActivity.shareRows(): List<String> = shareList().let { rv ->
        (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<android.widget.TextView>(R.id.tvEmail)?.text?.toString() }
    }

    @Test
    fun `the owner shares the lock from its settings, is refused for himself, and stops the share`() {
        ServerKit.register(friend)
        val (token, lockId) = bindLock(owner)
        val (details, settings) = openLockSettings()

        settings.findViewById<View>(R.id.itemShare).performClick()
        waitFor { settings.shareList()?.findViewHolderForAdapterPosition(1) != null }
        // Adapter position 1 is the new-share entry while no share exists; after sharing, the same
        // position holds the friend's row (used to stop the share below).
        settings.shareList().findViewHolderForAdapterPosition(1)!!.itemView.performClick() // "new share"
        waitFor { settings.findViewById<View>(R.id.btnShare) != null }

        // Sharing to the owner's own email must be refused with its own toast before any share is
        // made.
        settings.findViewById<EditText>(R.id.tvEmail).setText(owner)
        settings.findViewById<View>(R.id.tvShareTime).performClick()
        // The picker is the dialog opened by the tap just above, so it is the latest one.
        val picker = ShadowDialog.getLatestDialog() as MaterialDialog
        // Uses the enum ordinal as the list position, so the picker's rows must follow ShareTime's
        // order.
        waitFor { picker.getRecyclerView().findViewHolderForAdapterPosition(ShareTime.ONE_HOUR.ordinal) != null }
        picker.getRecyclerView().findViewHolderForAdapterPosition(ShareTime.ONE_HOUR.ordinal)!!.itemView.performClick()
        settings.findViewById<View>(R.id.btnShare).performClick()
        waitFor { lastToast() == settings.getString(R.string.error_share_device_yourself) }

        settings.findViewById<EditText>(R.id.tvEmail).setText(friend)
        settings.findViewById<View>(R.id.btnShare).performClick()
        waitFor { lastToast() == settings.getString(R.string.share_device_success) }
        waitFor { settings.shareRows() == listOf(friend) }
        waitFor { details.text(R.id.tvSharing) == details.getString(R.string.lock_sharing) }
        // Only one share exists, so element 0 is the friend's.
        val share = ServerKit.call("GET", "devices/$lockId/shares", token = token)["data"].asJsonArray[0].asJsonObject
        assertEquals(getStandardTime(share["expired_at"].asLong), settings.text(R.id.tvTime))
        // 3600_000 ms is one hour, the ONE_HOUR choice; created_at and expired_at are in
        // milliseconds here.
        assertEquals(3600_000L, share["expired_at"].asLong - share["created_at"].asLong)

        settings.shareList().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvStop).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { settings.shareRows().isEmpty() }
        // The server, not just the list, must show the share gone.
        assertEquals(0, ServerKit.call("GET", "devices/$lockId/shares", token = token)["data"].asJsonArray.size())
    }

    @Test
    fun `a sharee sees when the access ends and who shared it, and no settings, not even from the shared-by label`() {
        val token = ServerKit.register(owner)
        ServerKit.register(friend)
        val lockId = ServerKit.bind(token, "l1", "c0ffee000001", "Front door")
        // 7200 seconds is two hours; the server's expired_at is what the sharee's page must show.
        val end = ServerKit.call("POST", "devices/$lockId/shares", ServerKit.json("seconds" to 7200, "share_to" to friend),
            token)["data"].asJsonObject["expired_at"].asLong
        logIn(friend)
        // No readiness condition: no FakeLock is installed, so the row is tapped as soon as it is
        // there.
        val details = launch(SmartLockDetailsActivity::class.java, tapHomeRow()).get()
        waitFor { details.text(R.id.tvLockTime) == details.getString(R.string.lock_unauthorized_time, getStandardTime(end)) }
        assertEquals(details.getString(R.string.lock_shared_by, owner), details.text(R.id.tvSharing))
        // Waits for the menu to be built, so a hidden item is not mistaken for a missing one.
        waitFor { details.menuItem(R.id.action_device_setting) != null }
        assertFalse(details.menuItem(R.id.action_device_setting)!!.isVisible)
        details.findViewById<View>(R.id.tvSharing).performClick()
        // Tapping the shared-by label must start no activity, as settings are for the owner only.
        assertNull(details.nextStarted())
    }
}
