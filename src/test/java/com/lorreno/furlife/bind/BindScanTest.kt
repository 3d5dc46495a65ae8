/*
 * Scans for nearby devices from the add-device screen and binds one found key. Keys are fake
 * Bluetooth peripherals and the light is placed in the Tuya cloud, and both count toward the
 * number found. The first test binds the T1 and then expects the home list to show one device. The
 * second binds a key to another account first and expects the app to refuse it, naming that owner.
 */
package com.lorreno.furlife.bind

import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.ble.FakePeripheral
import com.lorreno.furlife.smartlock.ServerKit
import com.tuya.smart.home.sdk.LightCloud
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class BindScanTest : LightAppTest() {

    @Test
    fun `keys and lights found nearby are counted and a tap binds the key, which home then shows`() {
        val token = loggedIn()
        FakePeripheral("AA:BB:CC:DD:EE:01", "Baseus T1").install()
        LightCloud.get().placeLight(LIGHT_PID, "Lamp", "AA:BB:CC:DD:EE:05", "lamp-1")
        val bind = openAddDevice()

        // Two devices are found, the key and the light, but the T1 is picked by its avatar
        // drawable rather than by its row.
        tapFound(bind, 2, R.drawable.ic_avatar_t1)

        waitFor { bind.startedMain() != null }
        assertEquals(listOf("t1" to "aabbccddee01"), serverDevices(token))
        val home = launch(MainActivity::class.java).get()
        // Home lists one device: the bound key, since the light was only found, never paired.
        waitFor { home.findViewById<RecyclerView>(R.id.mainDeviceRV)?.adapter?.itemCount == 1 }
    }

    @Test
    fun `a key bound to another account is not bound and its owner is named`() {
        // The other account is registered and given the key before this user logs in, so the key
        // already has an owner on the server.
        val bob = ServerKit.register("bob@example.com")
        ServerKit.bind(bob, "t2", "aabbccddee02", "Bob's keys")
        val token = loggedIn()
        FakePeripheral("AA:BB:CC:DD:EE:02", "Baseus T2").install()
        val bind = openAddDevice()

        tapFound(bind, 1, R.drawable.ic_avatar_t2)

        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(message, message.contains("bob@example.com"))
        // The refused bind must leave this user's server list empty.
        assertTrue(serverDevices(token).isEmpty())
    }
}
