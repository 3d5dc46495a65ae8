/*
 * Drives the home list's key-finder row against a fake key and a test server. Each test binds the
 * key with ownKey and opens home, then acts on the first row. It polls with waitFor until the
 * commands the key received and the row's labels agree. Besides ringing and status, it covers a
 * destroyed list view, logout and a 12-hour time format.
 */
package com.lorreno.furlife.find

import android.provider.Settings
import android.widget.TextView
import com.lorreno.furlife.R
import com.lorreno.furlife.account.accountBundle
import com.lorreno.furlife.device.ui.DeviceListFragment
import com.lorreno.furlife.device.utils.getAbsoluteTime
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

class KeyFinderRowTest : KeyTest() {

    @Test
    fun `the home row shows the key connected and Find rings it until Done`() {
        ownKey()
        val main = home()
        // Looks the row up again on every call, since the row on screen may be a different view by
        // the time it is read.
        val status = { main.firstRow()!!.findViewById<TextView>(R.id.tvStatusLabel).text.toString() }
        waitFor { status().startsWith("Connected") }
        val find = main.firstRow()!!.findViewById<TextView>(R.id.findBtnDeviceItem)
        find.performClick()
        // The tap must both reach the key as BA0301 and turn the label to Done; the second tap
        // must undo both.
        waitFor { "BA0301" in key.received && find.text == "Done" }
        find.performClick()
        waitFor { "BA0300" in key.received && find.text == "Find" }
        key.disconnect()
        waitFor { status().startsWith("Disconnected") }
    }

    @Test
    fun `a row of a list whose view was destroyed no longer follows the key`() {
        ownKey()
        val main = home()
        val shown = { main.firstRow()?.findViewById<TextView>(R.id.tvStatusLabel)?.text.toString() }
        waitFor { shown().startsWith("Connected") }
        val old = main.firstRow()!!.findViewById<TextView>(R.id.tvStatusLabel)
        val list = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is DeviceListFragment }
        // Detaching and attaching again destroys the fragment's view and builds a new one, so old
        // belongs to a view no longer shown.
        list.parentFragmentManager.beginTransaction().detach(list).commitNow()
        list.parentFragmentManager.beginTransaction().attach(list).commitNow()
        key.disconnect()
        waitFor { shown().startsWith("Disconnected") }
        // The old label must keep Connected while the new row reads Disconnected.
        assertTrue(old.text.toString(), old.text.startsWith("Connected"))
    }

    @Test
    fun `logging out lets the connected key switch itself off`() {
        ownKey()
        home()
        accountBundle().logout().blockingAwait()
        waitFor { "BA0501" in key.received && !key.connected }
    }

    @Test
    fun `in 12-hour time an older last-seen time tells morning from evening`() {
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.System.TIME_12_24, "12")
        // Three days back makes it an older time, as in the test's name; 9 and 21 o'clock must
        // then format differently.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -3) }
        val at = { hour: Int -> getAbsoluteTime(day.apply { set(Calendar.HOUR_OF_DAY, hour) }.timeInMillis) }
        assertNotEquals(at(9), at(21))
    }
}
