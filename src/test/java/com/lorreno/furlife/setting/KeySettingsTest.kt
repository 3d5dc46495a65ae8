package com.lorreno.furlife.setting

import android.graphics.Bitmap
import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import android.content.DialogInterface
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.app.SoundManager
import com.lorreno.furlife.find.KeyTest
import com.lorreno.furlife.find.ui.FindDetailActivity
import com.lorreno.furlife.setting.devicesetting.ui.DeviceSettingActivity
import com.lorreno.furlife.smartlock.ServerKit
import com.lorreno.furlife.smartlock.linksClosed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class KeySettingsTest : KeyTest() {

    @Test
    fun `the settings show MAC, firmware and battery, and keep a new name`() {
        // Set before binding, so the app reads 2.1.5 from the key; the last assertion shows it
        // then reached the server.
        key.firmware = "2.1.5"
        ownKey()
        val settings = openSettings()
        // The MAC is shown in lower case without colons.
        assertEquals("MAC: aabbccddeeff\nFirmware: 2.1.5", settings.text(R.id.tvMacFw))
        assertEquals("90%", settings.text(R.id.batteryView))
        settings.findViewById<EditText>(R.id.rightEditText).setText("Car keys")
        // The new name goes out on leaving the screen, so the server is read only once the screen
        // is finishing.
        settings.onBackPressedDispatcher.onBackPressed()
        waitFor { settings.isFinishing }
        assertEquals("Car keys", serverDevice()["name"].asString)
        assertEquals("2.1.5", serverDevice()["firmware_version"].asString)
    }

    private fun remove(settings: DeviceSettingActivity) {
        settings.findViewById<TextView>(R.id.tvRemoveDevice).performClick()
        alert(settings.getString(R.string.remove_device_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A removal ends by starting the main screen.
        waitFor { settings.nextStarted()?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun `removing the key unbinds it and goes home`() {
        ownKey()
        remove(openSettings())
        assertEquals(0, ServerKit.call("GET", "devices", token = token)["data"].asJsonArray.size())
    }

    @Test
    fun `removing the key while it is out of reach leaves no pending link to it`() {
        ownKey()
        val settings = openSettings()
        // The key is out of reach before the removal. linksClosed needs at least one link to have
        // been opened, and every one of them closed.
        key.disconnect()
        waitFor { !key.connected }
        remove(settings)
        waitFor { key.linksClosed() }
    }

    @Test
    fun `alert mode and ring tone are kept and the alarm plays the chosen tone`() {
        ownKey()
        val settings = openSettings()
        settings.findViewById<android.view.View>(R.id.itemAlert).performClick()
        waitFor { settings.findViewById<android.view.View>(R.id.itemPhoneAlarm) != null }
        val phone = settings.findViewById<android.view.View>(R.id.itemPhoneAlarm).findViewById<CompoundButton>(R.id.silentSwitch)
        // The phone alarm starts switched on, so one click turns it off.
        waitFor { phone.isChecked }
        phone.performClick() // phone off, device on: the device alarms alone
        waitFor { serverDevice()["notification_mode"].asString == "device" }

        settings.findViewById<android.view.View>(R.id.itemRingToneEffect).performClick()
        // More than one child, so index 1 exists.
        waitFor { settings.findViewById<android.view.ViewGroup>(R.id.ringToneEffectLayout)?.childCount ?: 0 > 1 }
        val tones = settings.findViewById<android.view.ViewGroup>(R.id.ringToneEffectLayout)
        tones.getChildAt(1).performClick()
        // The tone at index 1 of the layout is the second RingToneEffect value; its sound URI ends
        // with the raw resource id.
        val chosen = com.lorreno.furlife.setting.devicesetting.data.RingToneEffect.values()[1]
        assertEquals(chosen.soundRes.toString(), SoundManager.getUsingSoundUri(settings, deviceId).lastPathSegment)
    }

    @Test
    fun `a photo from the album is cropped, uploaded and becomes the key's avatar`() {
        ownKey()
        val settings = openSettings()
        // An 8×8 PNG. The cached avatar must match it byte for byte.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val photo = Uri.parse("content://media/external/images/media/7")
        shadowOf(settings.contentResolver).registerInputStream(photo, ByteArrayInputStream(png))
        pickAvatar(settings, photo, png) // the album is asked with ACTION_GET_CONTENT
        waitFor { File(settings.cacheDir, "${deviceId}_device_avatar").let { it.exists() && it.readBytes().contentEquals(png) } }
    }

    @Test
    fun `back before the key has loaded leaves the settings`() {
        ownKey()
        val detail = launch(FindDetailActivity::class.java, tapHomeRow()).get()
        shadowOf(detail).clickMenuItem(R.id.action_device_setting)
        // Up to resumed, before the main thread gets to the key the settings load.
        val settings = Robolectric.buildActivity(DeviceSettingActivity::class.java, detail.nextStarted()).create().start().resume()
        settings.get().onBackPressedDispatcher.onBackPressed()
        // Checked at once, with no waiting: back must finish the screen even while the key is
        // still loading.
        assertTrue(settings.get().isFinishing)
        // Destroys the activity built by hand above.
        settings.close()
    }
}
