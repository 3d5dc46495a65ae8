/*
 * Exercises a pair of earbud tags bound as one device on the test server. bud builds a fake
 * peripheral for each bud, bindTags registers and logs in the owner, and the tests open the pair's
 * detail from the home row. The detail must map the last place while the buds are away, then show
 * their batteries and play each bud. The settings must show both MACs, upload a cropped avatar,
 * rename on back and remove the pair.
 */
package com.lorreno.furlife.headsettag

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.R
import com.lorreno.furlife.ble.FakePeripheral
import com.lorreno.furlife.headsettag.detail.HeadsetDetailsActivity
import com.lorreno.furlife.headsettag.setting.HeadsetSettingActivity
import com.lorreno.furlife.account.logIn
import com.lorreno.furlife.smartlock.ServerKit
import com.lorreno.furlife.smartlock.linksClosed
import com.lorreno.furlife.smartlock.text
import com.lorreno.usuallib.gms.map.UsualMapView
import org.koin.core.context.KoinContextHandler
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HeadsetTagTest : AppTest() {

    private val owner = "olivia@example.com"
    private val leftMac = "7A:61:00:00:00:01"
    private val rightMac = "7A:61:00:00:00:02"

    /** One bud of the pair: it answers BA02 with both buds' battery, as the pair reports it. */
    private fun bud(mac: String) = FakePeripheral(mac, "Baseus Tag").apply {
        // Any other command gets null; the fixed BA02 answer is what the battery assertions below
        // expect.
        reply = { cmd -> if (FakePeripheral.hex(cmd) == "BA02") FakePeripheral.bytes("AA02" + "50" + "00" + "41" + "01") else null }
    }

    private fun bindTags(): Pair<String, String> {
        val token = ServerKit.register(owner)
        // Bound under the left bud's address with both buds listed, which the settings screen
        // later shows as the two MACs.
        val id = ServerKit.bind(token, "tag", "7a6100000001", "My buds", listOf("7a6100000001", "7a6100000002"))
        logIn(owner)
        return token to id
    }

    /**
     * Answers the newest dialog, the confirmation that each play or remove tap opens, with its
     * positive button.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun `the detail maps the last place while away, then shows both batteries and plays the buds`() {
        // Installed and then disconnected, so the detail opens with the buds away and shows the
        // stored place.
        val left = bud(leftMac).install().apply { disconnect() }
        val right = bud(rightMac).install().apply { disconnect() }
        val (token, id) = bindTags()
        // The place the detail must show, stored as the pair's last disconnection.
        ServerKit.call("POST", "devices/$id/disconnections",
            ServerKit.json("lat" to 22.3, "lng" to 114.17, "accuracy" to 15, "address" to "1 Harbour Road"), token)
        val details = launch(HeadsetDetailsActivity::class.java, tapHomeRow()).get()
        waitFor { details.findViewById<View>(R.id.tvAddressItem)?.let { details.text(R.id.tvAddressItem) } == "1 Harbour Road" }
        // The map's camera must centre on the same place.
        val camera = details.findViewById<UsualMapView>(R.id.usualMapView).getCameraPosition()!!.target
        assertEquals(22.3, camera.lat, 1e-6)
        assertEquals(114.17, camera.lng, 1e-6)

        left.reconnect()
        right.reconnect()
        // One BA02 reply carries both batteries, so the right one is read without waiting once the
        // left has shown.
        waitFor { details.findViewById<View>(R.id.headsetLeftStatus)?.text(R.id.tagBattery) == "80%" }
        assertEquals("65%", details.findViewById<View>(R.id.headsetRightStatus).text(R.id.tagBattery))

        details.findViewById<View>(R.id.headsetLeftStatus).performClick()
        confirm()
        waitFor { "BA100001" in left.received }
        // While the left plays, its row offers to stop the sound.
        assertTrue(details.findViewById<View>(R.id.headsetLeftStatus).text(R.id.tvFindingState).contains(details.getString(R.string.stop_sound)))

        // With the left playing the right joins as both; the left then stops at once, leaving the right on.
        details.findViewById<View>(R.id.headsetRightStatus).performClick()
        confirm()
        waitFor { "BA100201" in right.received }
        details.findViewById<View>(R.id.headsetLeftStatus).performClick()
        waitFor { "BA100200" in left.received && "BA100101" in left.received }
    }

    @Test
    fun `the settings rename the tags on back and remove them`() {
        val left = bud(leftMac).install()
        val right = bud(rightMac).install()
        val (token, id) = bindTags()
        val details = launch(HeadsetDetailsActivity::class.java, tapHomeRow()).get()
        waitFor { left.connected && right.connected }
        shadowOf(details).clickMenuItem(R.id.action_device_setting)
        val settings = launch(HeadsetSettingActivity::class.java, details.nextStarted()).get()
        // The MACs appear in lower case, without colons, in the order they were bound.
        assertEquals(settings.getString(R.string.baseus_tag_mac_firmware, "7a6100000001", "7a6100000002"), settings.text(R.id.tvMacFw))

        // A photo from the album, cropped, goes up to the server and back into the tags' avatar.
        val photo = File(settings.filesDir, "photo.png")
        // A 40 by 30 PNG in app storage is the photo picked from the album.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pickAvatar(settings, Uri.fromFile(photo), photo.readBytes())
        val tags = KoinContextHandler.get().get<IDeviceBundle>().findDevice(id)!!
        // The tags' image must end as a local file with the photo's exact bytes.
        waitFor { File(tags.imageUrl).run { exists() && readBytes().contentEquals(photo.readBytes()) } }

        settings.findViewById<EditText>(R.id.rightEditText).setText("Gym buds")
        // Back saves the new name; the server must hold it once the screen finishes.
        settings.onBackPressedDispatcher.onBackPressed()
        waitFor { settings.isFinishing }
        assertEquals("Gym buds", ServerKit.call("GET", "devices", token = token)["data"].asJsonArray[0].asJsonObject["name"].asString)

        val again = launch(HeadsetSettingActivity::class.java, settings.intent).get()
        right.disconnect()
        // The right bud is out of reach when the pair is removed.
        waitFor { !right.connected }
        again.findViewById<View>(R.id.tvRemoveDevice).performClick()
        confirm()
        // Removal ends by starting home, after which the server lists no device.
        waitFor { again.nextStarted()?.component?.className == MainActivity::class.java.name }
        assertEquals(0, ServerKit.call("GET", "devices", token = token)["data"].asJsonArray.size())
        // The tag in reach is told to broadcast that it may switch off; the one out of reach keeps no pending link.
        waitFor { "BA1701" in left.received }
        waitFor { right.linksClosed() }
    }
}
