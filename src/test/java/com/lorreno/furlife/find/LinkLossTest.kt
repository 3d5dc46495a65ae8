/*
 * Checks what happens when a bound key drops out while waitLocated feeds GPS fixes. The phone's
 * place must reach the server as the key's last disconnection place. The alarm dialog must ring
 * unless the alert mode is none or the phone is inside an enabled do-not-disturb zone. It also
 * checks the local last-place store and the geocoder's failure.
 */
package com.lorreno.furlife.find

import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.locate.data.LastLocateDO
import com.lorreno.furlife.locate.data.LocateRepoImpl
import com.lorreno.furlife.smartlock.ServerKit
import com.lorreno.usuallib.gms.geo.RxGeoCoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.koin.core.context.KoinContextHandler

class LinkLossTest : KeyTest() {

    /**
     * Compares exactly with here's latitude, so an upload counts only once the fed fix itself is
     * stored.
     */
    private fun placeUploaded() = serverLastPlace()?.get("lat")?.asDouble == here.first

    /** Home with the key, which then drops out: its place goes up, and no alarm rings. */
    private fun dropsOutWithoutAlarm() {
        gpsOn()
        home()
        // The alarm decides on the zones loaded so far; they load from the server once the key is home.
        val device = KoinContextHandler.get().get<IDeviceBundle>().findDevice(deviceId) as KeyFinderDevice
        waitFor { device.notDisturbModelBundle.findNotDisturbModelByDeviceId(deviceId) != null }
        key.disconnect()
        waitLocated { placeUploaded() }
        // Checked once, right after the upload, when an alarm would already have shown.
        assertFalse("Keys became disconnected" in alertTitles())
    }

    @Test
    fun `a key that drops out leaves the phone's place on the server and rings the phone`() {
        ownKey()
        gpsOn()
        home()
        key.disconnect()
        waitLocated { placeUploaded() }
        assertEquals(here.second, serverLastPlace()!!["lng"].asDouble, 1e-6)
        waitFor { "Keys became disconnected" in alertTitles() }
    }

    @Test
    fun `no alarm when the alert mode is none`() {
        ownKey()
        ServerKit.call("PUT", "devices/$deviceId", ServerKit.json("notification_mode" to "none"), token)
        dropsOutWithoutAlarm()
    }

    @Test
    fun `no alarm inside an enabled do-not-disturb zone`() {
        ownKey()
        ServerKit.call("POST", "devices/$deviceId/disturb_free_zones", ServerKit.json("name" to "Home",
            "lat" to here.first + 0.001, "lng" to here.second, "radius" to 300, "enabled" to true), token)
        dropsOutWithoutAlarm()
    }

    @Test
    fun `a new place replaces a stored one that the server never took`() {
        ownKey()
        home()
        val repo = LocateRepoImpl(KoinContextHandler.get().get<IDeviceBundle>().findDevice(deviceId)!!)
        // The second write must replace the first, even though the first carries an address and
        // the second none.
        repo.updateLastLocation(LastLocateDO(device_id = deviceId, lat = 1.0, lng = 1.0, address = "Old street"))
        repo.updateLastLocation(LastLocateDO(device_id = deviceId, lat = 2.0, lng = 2.0))
        assertEquals(2.0, repo.getLastLocationFromLocal().lat, 0.0)
    }

    /** No address service can be reached here, as on a phone without network: the lookup fails. */
    @Test
    fun `a failed address lookup ends in the geocoder's error`() {
        var error: Throwable? = null
        RxGeoCoder.reverse(here.first, here.second).subscribe({}, { error = it })
        // Up to 30 s is allowed for the lookup to fail.
        waitFor(30_000) { error != null }
        assertTrue(error!!.message!!.startsWith("amap geo error"))
    }
}
