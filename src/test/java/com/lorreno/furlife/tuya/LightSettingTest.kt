/*
 * Drives one light's settings screen end to end under Robolectric, on the fixtures and helpers of
 * LightAppTest. Control passes through four activities: the light detail starts the settings
 * screen, the settings screen starts the voice guide, and removing the light leads back to
 * MainActivity. Each change is checked in two stores: LightCloud on the Tuya side and the
 * IDeviceBundle held in Koin on the app side. Steps that finish asynchronously are polled with
 * waitFor, not asserted straight away.
 */
package com.lorreno.furlife.tuya

import android.app.AlertDialog
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.LightAppTest
import com.lorreno.furlife.bind.startedMain
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightGuideActivity
import com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightSettingActivity
import com.lorreno.furlife.tuya.baseuslight.setting.guide.TuyaLightGoogleAssistantGuideFragment
import com.tuya.smart.home.sdk.LightCloud
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class LightSettingTest : LightAppTest() {

    @Test
    fun `the light settings show its info, open a voice guide, rename the light and remove it`() {
        val (detail, devId) = openLightDetail()
        // Choosing the settings menu item only queues an intent; the `!!` on the next line fails
        // the test if the detail screen started nothing.
        shadowOf(detail).clickMenuItem(R.id.action_light_setting)
        val settingsIntent = detail.nextStarted()!!
        var settings = launch(BaseusLightSettingActivity::class.java, settingsIntent).get()
        val info = settings.text(R.id.tvDeviceInfo)
        // The full info text is the assertion message, so a failure shows the whole line and not
        // just false; the MAC and IP address are the fixture's values for this light.
        assertTrue(info, info.contains("Firmware: 1.0.0") && info.contains("MAC address: AA:BB:CC:DD:EE:05") &&
            info.contains("IP address: 169.254.238.5") && info.contains("Virtual ID: $devId"))

        settings.findViewById<View>(R.id.tvGoogleAssistantGuide).performClick()
        // The guide is launched from the intent that the settings screen started when the link was
        // clicked, so it also checks that intent's target.
        val guide = launch(BaseusLightGuideActivity::class.java, settings.nextStarted()).get()
        assertTrue(guide.supportFragmentManager.findFragmentById(R.id.guideContainer) is TuyaLightGoogleAssistantGuideFragment)

        // A photo from the album, cropped, becomes the light's avatar on this phone only.
        val photo = File(settings.filesDir, "photo.png")
        // A 400x300 PNG written to app storage; its bytes are the reference for the avatar check.
        photo.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pickAvatar(settings, Uri.fromFile(photo), photo.readBytes())
        val light = KoinContextHandler.get().get<IDeviceBundle>().findDevice(devId)!!
        // The avatar counts as stored once the file at the device's imageUrl exists and holds
        // exactly the photo's bytes; polling covers the asynchronous save.
        waitFor { File(light.imageUrl).run { exists() && readBytes().contentEquals(photo.readBytes()) } }

        settings.findViewById<EditText>(R.id.rightEditText).setText("Desk lamp")
        // The new name is typed first, but the test expects it to be saved when the screen is left
        // by Back, so both stores are read only after the activity is finishing.
        settings.onBackPressedDispatcher.onBackPressed()
        waitFor { settings.isFinishing }
        assertEquals("Desk lamp", LightCloud.get().findDevice(devId).name)
        assertEquals("Desk lamp", KoinContextHandler.get().get<IDeviceBundle>().findDevice(devId)!!.name)

        // A copy of the first intent opens a fresh settings screen, because the earlier one has
        // finished.
        settings = launch(BaseusLightSettingActivity::class.java, Intent(settingsIntent)).get()
        settings.findViewById<View>(R.id.btnRemoveLight).performClick()
        // Removal takes effect only after the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { settings.startedMain() != null }
        assertNull(LightCloud.get().findDevice(devId))
        launch(MainActivity::class.java)
        // The cloud forgets the light as soon as MainActivity has been started, while the local
        // bundle is polled only after MainActivity itself is launched.
        waitFor { KoinContextHandler.get().get<IDeviceBundle>().findDevice(devId) == null }
    }
}
