/*
 * Binds a key finder chosen by type while two different keys are nearby. Only the key of the
 * chosen type may count as found. Binding it must start the home screen and leave exactly that key
 * on the server.
 */
package com.lorreno.furlife.bind

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.ble.FakePeripheral
import com.lorreno.furlife.bind.ui.BindDeviceFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class BindByTypeTest : LightAppTest() {

    @Test
    fun `a key chosen by type shows its guide and binds the key of that type found`() {
        val token = loggedIn()
        FakePeripheral("AA:BB:CC:DD:EE:01", "Baseus T1").install()
        FakePeripheral("AA:BB:CC:DD:EE:03", "Baseus T3").install()
        val bind = openAddDevice()

        // Row 2 is the T3 entry, so the T1 peripheral must be filtered out of the search.
        bind.findViewById<RecyclerView>(R.id.addDeviceRecyclerView).clickRow(2) // AirNora, Light, T3, ...
        waitFor { bind.screen() is BindDeviceFragment }
        assertEquals("Add Key Finder T3", bind.title.toString())
        val button = bind.findViewById<Button>(R.id.btnBindDevice)
        // The button is pressed only when it is enabled and the count reads 1, which proves the T1
        // was not counted.
        waitFor { button.isEnabled && bind.text(R.id.tvSearchResult) == "1 new devices found" }
        button.performClick()

        waitFor { bind.startedMain() != null }
        // "AA:BB:CC:DD:EE:03" becomes type "t3", identifier "aabbccddee03"; no T1 entry may
        // appear.
        assertEquals(listOf("t3" to "aabbccddee03"), serverDevices(token))
    }
}
