/*
 * Drives the lock from the details page and the home row with FakeLock as firmware and the stub
 * server as backend. One test unlocks and locks, then checks the lock log on the server and in the
 * history page. Others cover the auto-lock countdown, a lock that rejects the app's cipher, a low
 * battery report that blocks presses, and that Bluetooth links to an unreachable lock are closed
 * when the app goes to the background or logs out.
 */
package com.lorreno.furlife.smartlock

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.account.accountBundle
import com.lorreno.furlife.device.utils.getStandardTime
import com.lorreno.furlife.smartlock.record.SmartLockTimeHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SmartLockTest : AppTest() {

    private val owner = "olivia@example.com"
    /**
     * Reads strings from the application, so expected text can be built before or without an
     * Activity.
     */
    private fun str(id: Int, vararg args: Any) = RuntimeEnvironment.getApplication().getString(id, *args)

    @Test
    fun `the owner unlocks and locks from the details, then reads the lock history`() {
        val lock = FakeLock("C0:FF:EE:00:00:01").install()
        val (token, id) = bindLock(owner)
        val details = launch(SmartLockDetailsActivity::class.java, tapHomeRow(connectedAndLocked)).get()
        // The percentage comes from the lock's answer to BA02, which FakeLock formats from
        // radio.battery.
        assertEquals("90%", details.text(R.id.tvBattery))
        assertEquals(str(R.string.lock_locked), details.text(R.id.tvLockState))

        details.findViewById<View>(R.id.btnLockToggle).performClick()
        waitFor { details.text(R.id.tvLockState) == str(R.string.lock_unlocked) }
        // With auto-lock off, FakeLock sets locked = !unlock || autoLock = false after an accepted
        // unlock.
        assertFalse(lock.locked)
        details.findViewById<View>(R.id.btnLockToggle).performClick()
        // The last-lock time shows only once the lock is recorded, so the wait covers both.
        waitFor { details.text(R.id.tvLockState) == str(R.string.lock_locked) && details.findViewById<View>(R.id.tvLockTime).isShown }
        assertTrue(lock.locked)

        val logs = ServerKit.call("GET", "devices/$id/locker_logs", token = token)["data"].asJsonArray
        // The log comes newest first: the lock, then the unlock before it.
        assertEquals(listOf("lock", "unlock"), logs.map { it.asJsonObject["type"].asString })
        val lastLock = logs[0].asJsonObject["created_at"].asLong
        assertEquals(str(R.string.lock_last_lock_time, getStandardTime(lastLock)), details.text(R.id.tvLockTime))

        details.findViewById<View>(R.id.tvLockTime).performClick()
        val history = launch(SmartLockTimeHistoryActivity::class.java, details.nextStarted()).get()
        val rows = history.findViewById<RecyclerView>(R.id.rvLockHistory)
        waitFor { rows.childCount == 2 }
        assertEquals(getStandardTime(lastLock), rows.getChildAt(0).text(R.id.tvLockTimeItem))
        assertEquals(owner, rows.getChildAt(1).text(R.id.tvLockUserItem))
    }

    @Test
    fun `with auto-lock on, the setting reaches the lock and an unlock from the home row counts down to auto-locked`() {
        val lock = FakeLock("C0:FF:EE:00:00:01").install()
        // ServerKit.json sends every non-number as its toString, so the string "true" and the
        // Boolean true give the same body.
        bindLock(owner, "auto_lock" to "true")
        val home = openHome(connectedAndLocked)
        waitFor { lock.autoLock }
        fun row() = home.firstRow()!!

        // FakeLock keeps locked true after an accepted unlock when auto-lock is on, since locked =
        // !unlock || autoLock.
        row().findViewById<View>(R.id.lockBtnDeviceItem).performClick()
        // The countdown starts at 5 and is seen again at 2 before the row reports auto-locked.
        waitFor { row().text(R.id.tvLockStateItem) == str(R.string.lock_auto_locking, "5") }
        assertEquals(str(R.string.lock_auto), row().text(R.id.lockBtnDeviceItem))
        waitFor { row().text(R.id.tvLockStateItem) == str(R.string.lock_auto_locking, "2") }
        waitFor { row().text(R.id.tvLockStateItem) == str(R.string.lock_auto_locked) }
        assertEquals(str(R.string.unlock), row().text(R.id.lockBtnDeviceItem))
    }

    @Test
    fun `a key the lock rejects rolls back to locked, and a low battery refuses the press`() {
        // The identity differs from the MAC-derived one the app uses, so LockCipher's output never
        // matches and FakeLock answers 00.
        val lock = FakeLock("C0:FF:EE:00:00:01", identity = "another lock").install()
        bindLock(owner)
        val details = launch(SmartLockDetailsActivity::class.java, tapHomeRow(connectedAndLocked)).get()

        details.findViewById<View>(R.id.btnLockToggle).performClick()
        waitFor { lastToast() == str(R.string.unlock_failed) }
        assertEquals(str(R.string.unlock), details.text(R.id.btnLockToggle))
        // A rejected cipher leaves FakeLock's state unchanged.
        assertTrue(lock.locked)

        // AA02 is the same prefix FakeLock uses to answer the BA02 battery query, here pushed
        // unprompted.
        lock.radio.notify("AA0203") // the lock reports its battery running out
        waitFor { true }
        // Counts commands already sent, so only those after the press are checked.
        val sent = lock.radio.received.size
        details.findViewById<View>(R.id.btnLockToggle).performClick()
        waitFor { lastToast() == str(R.string.low_battery_need_charge) }
        // No BAF command at all: the press neither asks for a key nor sends a cipher.
        assertFalse(lock.radio.received.drop(sent).any { it.startsWith("BAF") })
    }

    @Test
    fun `a lock out of reach keeps no pending link once the app is in the background`() {
        // The radio is down before the app starts, so its connection attempt never completes.
        val lock = FakeLock("C0:FF:EE:00:00:01").install().apply { radio.disconnect() }
        bindLock(owner)
        val home = launch(MainActivity::class.java)
        // At least one link was opened, so linksClosed has something to check.
        waitFor { shadowOf(lock.radio.device).bluetoothGatts.isNotEmpty() }
        home.pause().stop()
        // Advances the main looper by one second so delayed work queued on entering the background
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { lock.radio.linksClosed() }
    }

    @Test
    fun `logging out with the lock out of reach leaves no pending link to it`() {
        val lock = FakeLock("C0:FF:EE:00:00:01").install().apply { radio.disconnect() }
        bindLock(owner)
        launch(MainActivity::class.java)
        waitFor { shadowOf(lock.radio.device).bluetoothGatts.isNotEmpty() }
        // Blocks until logout finishes, so the wait below checks the state after logout.
        accountBundle().logout().blockingAwait()
        waitFor { lock.radio.linksClosed() }
    }
}
