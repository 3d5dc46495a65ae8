/*
 * Checks the find screen of a key the user owns. Out of reach, the screen shows the last reported
 * place and can mark the key lost and back on the server. In reach, it shows the battery and rings
 * the key on command. The key, its server id and the session token come from KeyTest. The second
 * test makes the server refuse requests while a lost key comes back, and expects the found state
 * to reach the server after a later reconnect.
 */
package com.lorreno.furlife.find

import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorreno.furlife.R
import com.lorreno.furlife.find.ui.FindDetailActivity
import com.lorreno.furlife.smartlock.ServerKit
import com.lorreno.usuallib.gms.map.UsualMapView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class FindDetailTest : KeyTest() {

    @Test
    fun `a key out of reach shows its last place and is marked lost and back, in reach it shows battery and rings`() {
        ownKey()
        key.disconnect()
        // The disconnection record with its place is posted straight to the server, so the detail
        // screen must read it from there.
        ServerKit.call("POST", "devices/$deviceId/disconnections",
            ServerKit.json("lat" to 48.8584, "lng" to 2.2945, "accuracy" to 30, "address" to "Champ de Mars, Paris"), token)
        val detail = launch(FindDetailActivity::class.java, tapHomeRow()).get()

        val map = { detail.findViewById<UsualMapView>(R.id.usualMapView).getCameraPosition()?.target }
        waitFor { detail.findViewById<TextView>(R.id.tvAddressItem)?.text == "Champ de Mars, Paris" && map()?.lat == 48.8584 }
        // The longitude is compared with a tolerance of 1e-9, while the latitude above must match
        // exactly.
        assertEquals(2.2945, map()!!.lng, 1e-9)

        val markLost = detail.findViewById<Button>(R.id.btnMarkLost)
        markLost.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { markLost.text == "Cloud finding" }
        assertEquals(true, serverDevice()["is_lost"].asBoolean)
        markLost.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { markLost.text == "Mark as lost" }
        assertEquals(false, serverDevice()["is_lost"].asBoolean)

        key.reconnect()
        waitFor { key.connected && detail.findViewById<Button>(R.id.btnFindDevice) != null }
        // opened again once the key has told its battery
        val again = launch(FindDetailActivity::class.java, detail.intent).get()
        waitFor { again.findViewById<TextView>(R.id.imageLowBattery)?.text == "90%" }
        val find = again.findViewById<Button>(R.id.btnFindDevice)
        find.performClick()
        // Each tap must both send its command to the key and flip the button label, first to
        // "Done" and then back to "Find".
        waitFor { "BA0301" in key.received && find.text == "Done" }
        find.performClick()
        waitFor { "BA0300" in key.received && find.text == "Find" }
    }

    @Test
    fun `a lost key back in reach while the server can't be reached is marked found when it is back again`() {
        ownKey()
        key.disconnect()
        ServerKit.call("PUT", "devices/$deviceId", ServerKit.json("is_lost" to true), token)
        openHome()
        server.unavailable = true
        key.reconnect()
        // Two PUTs to the device are refused while the server is unavailable.
        waitFor { server.refused.count { it == "PUT devices/$deviceId" } == 2 } // its firmware, and found
        server.unavailable = false
        key.disconnect()
        waitFor { !key.connected }
        key.reconnect()
        // After the server is back and the key reconnects once more, the server's lost flag must
        // become false.
        waitFor { !serverDevice()["is_lost"].asBoolean }
    }
}
