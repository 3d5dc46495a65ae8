/*
 * Exercises the lock settings screen against FakeLock and the stub server, where each toggle must
 * reach both the lock (as BAF5/BAF6) and the account's device record. The first test shows a
 * toggle taking effect while the lock is connected and locked, then being refused once the radio
 * drops. The second wraps the lock's reply function so BAF5 goes unanswered, and the switch must
 * revert. The third drops the link right after connecting and expects the server's auto-lock
 * setting to reach the lock after reconnection.
 */
package com.lorreno.furlife.smartlock

import android.view.View
import android.widget.CompoundButton
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.R
import com.lorreno.furlife.ble.FakePeripheral
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test

class SmartLockSettingTest : AppTest() {

    private val owner = "olivia@example.com"

    @Test
    fun `the lock settings switch only while the lock is connected and locked`() {
        val lock = FakeLock("C0:FF:EE:00:00:01").install()
        val (token, _) = bindLock(owner)
        // bindLock binds a single device, so element 0 of the account's device list is the lock.
        fun onServer() = ServerKit.call("GET", "devices", token = token)["data"].asJsonArray[0].asJsonObject
        val (_, settings) = openLockSettings(connectedAndLocked)
        // Every settings item carries its own switch under the same id switchCompat, so the switch
        // is looked up inside the item's row.
        fun switch(item: Int) = settings.findViewById<View>(item).findViewById<CompoundButton>(R.id.switchCompat)
        waitFor { true }

        switch(R.id.itemAutoLock).performClick()
        // FakeLock sets autoLock only on exactly BAF501, so this proves the "on" value went out,
        // not just any BAF5 write.
        waitFor { lock.autoLock }
        waitFor { onServer()["auto_lock"]?.asBoolean == true }

        // Waiting until the radio reports the link down makes the screen see the lock as
        // unreachable before the next tap.
        lock.radio.disconnect()
        waitFor { !lock.radio.connected }
        waitFor { true }
        switch(R.id.itemLowBatteryMode).performClick()
        // A refused tap must show the unavailable toast, leave the switch off, send no BAF601 and
        // store nothing.
        assertEquals(settings.getString(R.string.smart_lock_setting_unavailable), lastToast())
        assertFalse(switch(R.id.itemLowBatteryMode).isChecked)
        assertFalse("BAF601" in lock.radio.received)
        // assertNotEquals also passes when the record has no low_battery_mode field, which is the
        // expected state here.
        assertNotEquals(true, onServer()["low_battery_mode"]?.asBoolean)
    }

    @Test
    fun `an auto-lock setting the lock never answers is undone`() {
        val lock = FakeLock("C0:FF:EE:00:00:01").install()
        // The lock's own reply is kept so the wrapper below can forward everything but BAF5,
        // leaving key exchange and state reads working.
        val firmware = lock.radio.reply
        lock.radio.reply = { cmd -> if (FakePeripheral.hex(cmd).startsWith("BAF5")) null else firmware(cmd) }
        bindLock(owner)
        val (_, settings) = openLockSettings(connectedAndLocked)
        val autoLock = settings.findViewById<View>(R.id.itemAutoLock).findViewById<CompoundButton>(R.id.switchCompat)
        // A toggle sticks once the screen knows the lock is connected and locked.
        waitFor { autoLock.performClick(); autoLock.isChecked }
        // The write did go out; only its acknowledgement is missing.
        waitFor { "BAF501" in lock.radio.received }
        waitFor { !autoLock.isChecked && lastToast() == settings.getString(R.string.save_fail) }
    }

    @Test
    fun `the settings reach the lock on a later connection when a write found no link`() {
        val lock = FakeLock("C0:FF:EE:00:00:01").install()
        // The setting is on the server before the app starts, so the app itself must push it to
        // the lock after connecting.
        bindLock(owner, "auto_lock" to true)
        openHome { lock.radio.connected }
        lock.radio.disconnect() // before the settings go out, 3 s after connecting
        Thread.sleep(9_000) // and their write has given up waiting for the lock's answer
        lock.radio.reconnect()
        // Reaching the lock only after reconnect shows the app kept the write and sent it again.
        waitFor { lock.autoLock }
    }
}
