/*
 * Checks the finding of another user's lost key. Lee binds a key and marks it lost. Kim, with no
 * key of her own, then runs the app in the background with GPS on until the server marks it found
 * at the phone's place.
 */
package com.lorreno.furlife.find

import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.ble.FakePeripheral
import com.lorreno.furlife.account.logIn
import com.lorreno.furlife.smartlock.ServerKit
import org.junit.Assert.assertEquals
import org.junit.Test

class LostDeviceReportTest : KeyTest() {

    @Test
    fun `a lost key of another user seen while the app is in the background is reported with the phone's place`() {
        val lee = ServerKit.register("lee@example.com")
        val lostId = ServerKit.bind(lee, "t2", "112233445566", "Lee's keys")
        ServerKit.call("PUT", "devices/$lostId", ServerKit.json("is_lost" to true), lee)
        FakePeripheral("11:22:33:44:55:66", "Baseus T2").install()

        ServerKit.register(email)
        logIn(email)
        gpsOn()
        val home = launch(MainActivity::class.java)
        waitFor { true }
        // Pausing and stopping home puts the app in the background, as the test's name asks.
        home.pause().stop()
        waitLocated { serverDevice(lee, lostId)["is_found"].asBoolean }
        val place = serverDevice(lee, lostId)["found_location"].asJsonObject
        assertEquals(here.first, place["lat"].asDouble, 1e-6)
        assertEquals(here.second, place["lng"].asDouble, 1e-6)
    }
}
