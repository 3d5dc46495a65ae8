/*
 * Covers a key's do-not-disturb zones through its settings. zoneList opens them from the alert
 * settings, row reads rows, and the server's list, read with zones, must match what the screen
 * did. Row 0 of the list is the add entry, so the first zone sits at row 1. Tests add a zone at
 * the phone's GPS place, edit it, switch it off and delete it, refuse a sixth, keep a zone whose
 * edit the server refused, and keep the radius label live after a pause.
 */
package com.lorreno.furlife.setting

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lorreno.furlife.R
import com.lorreno.furlife.find.KeyTest
import com.lorreno.furlife.setting.devicesetting.ui.DeviceSettingActivity
import com.lorreno.furlife.setting.devicesetting.ui.widget.RangeSeekBar
import com.lorreno.furlife.smartlock.ServerKit
import com.lorreno.furlife.smartlock.lastToast
import com.lorreno.usuallib.gms.map.UsualMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DndZonesTest : KeyTest() {

    private fun zones(): List<JsonObject> =
        ServerKit.call("GET", "devices/$deviceId/disturb_free_zones", token = token)["data"].asJsonArray.map { it.asJsonObject }

    /** The key's settings, then alert settings, then the zone list. */
    private fun zoneList(): DeviceSettingActivity {
        val settings = openSettings()
        settings.findViewById<View>(R.id.itemAlert).performClick()
        waitFor { settings.findViewById<View>(R.id.itemNotDisturb) != null }
        settings.findViewById<View>(R.id.itemNotDisturb).performClick()
        // The list is ready once its first row, the add entry, is laid out.
        waitFor { settings.row(0) != null }
        return settings
    }

    /**
     * Null while the list or that row is not laid out, so waitFor can poll it.
     */
    private fun DeviceSettingActivity.row(position: Int) =
        findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(position)?.itemView

    @Test
    fun `a zone is added at the phone's place, renamed, switched off and deleted`() {
        ownKey()
        gpsOn()
        val settings = zoneList()
        settings.row(0)!!.performClick()
        try {
            waitFor { settings.findViewById<UsualMapView>(R.id.usualMapView) != null }
        } catch (e: IllegalStateException) {
            // On timeout the error names the child fragments shown, telling which screen opened
            // instead of the map.
            throw AssertionError("shown: " + settings.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.map { it.javaClass.simpleName }, e)
        }
        val map = settings.findViewById<UsualMapView>(R.id.usualMapView)
        // Fixes are fed until the camera's latitude is within 1e-5 of here; state puts the
        // camera's target into the timeout message.
        waitLocated(state = { map.getCameraPosition()?.target }) { Math.abs((map.getCameraPosition()?.target?.lat ?: 0.0) - here.first) < 1e-5 }
        settings.findViewById<EditText>(R.id.etPlaceName).setText("Home")
        settings.findViewById<View>(R.id.timeRangeRadioButton).performClick() // the evening range, not all day
        shadowOf(settings).clickMenuItem(R.id.action_save)
        waitFor { settings.row(1)?.findViewById<TextView>(R.id.tvEditTitle)?.text == "Home" }
        val zone = zones().single()
        // The saved zone holds the camera's place, within 1e-4 of the phone's.
        assertEquals(here.first, zone["lat"].asDouble, 1e-4)
        assertEquals(here.second, zone["lng"].asDouble, 1e-4)
        assertEquals("19:00" to "08:00", zone["range_start"].asString to zone["range_end"].asString)

        settings.row(1)!!.performClick() // edit
        waitFor { settings.findViewById<EditText>(R.id.etPlaceName)?.text?.toString() == "Home" }
        settings.findViewById<EditText>(R.id.etPlaceName).setText("Office")
        shadowOf(settings).clickMenuItem(R.id.action_save)
        waitFor { settings.row(1)?.findViewById<TextView>(R.id.tvEditTitle)?.text == "Office" }
        assertEquals("Office", zones().single()["name"].asString)

        settings.row(1)!!.findViewById<CompoundButton>(R.id.switchCompat).performClick()
        // Switching off must reach the server as enabled false.
        waitFor { !zones().single()["enabled"].asBoolean }

        settings.row(1)!!.performLongClick()
        // A long press asks for confirmation, answered yes.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { zones().isEmpty() && settings.row(1) == null }
    }

    @Test
    fun `a sixth zone is refused`() {
        ownKey()
        repeat(5) {
            // Five zones are on the server before the list opens.
            ServerKit.call("POST", "devices/$deviceId/disturb_free_zones", ServerKit.json("name" to "Zone $it"), token)
        }
        val settings = zoneList()
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)
        // Six rows: the add entry and five zones.
        waitFor { list.adapter?.itemCount == 6 }
        // Tapping add with five zones only shows the limit toast; the list keeps its six rows.
        settings.row(0)!!.performClick()
        waitFor { lastToast() == settings.getString(R.string.dnd_maximum_desc) }
        assertEquals(6, settings.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount)
    }

    @Test
    fun `an edit the server refuses leaves the zone as it was`() {
        ownKey()
        val zone = ServerKit.call("POST", "devices/$deviceId/disturb_free_zones", ServerKit.json("name" to "Home"), token)["data"].asJsonObject
        val settings = zoneList()
        settings.row(1)!!.performClick()
        waitFor { settings.findViewById<EditText>(R.id.etPlaceName)?.text?.toString() == "Home" }
        settings.findViewById<EditText>(R.id.etPlaceName).setText("Office")
        ServerKit.call("DELETE", "disturb_free_zones/${zone["id"].asString}", token = token) // meanwhile, from another phone
        shadowOf(settings).clickMenuItem(R.id.action_save)
        waitFor { settings.findViewById<ViewGroup>(android.R.id.content).childCount == 1 } // the waiting overlay is gone
        settings.onBackPressedDispatcher.onBackPressed()
        waitFor { settings.row(1) != null }
        // The save failed, so back shows the zone still named Home.
        assertEquals("Home", settings.row(1)!!.findViewById<TextView>(R.id.tvEditTitle).text)
    }

    @Test
    fun `the radius follows the seek bar after the screen comes back`() {
        ownKey()
        val settings = zoneList()
        settings.row(0)!!.performClick()
        waitFor { settings.findViewById<View>(R.id.seekBar) != null }
        // Paused and resumed before the bar moves, so the label must still follow the bar
        // afterwards.
        pauseAndResume(settings)
        val shown = settings.text(R.id.tvRadius)
        settings.findViewById<RangeSeekBar>(R.id.seekBar).progress = 400
        waitFor { true }
        assertNotEquals(shown, settings.text(R.id.tvRadius))
    }
}
