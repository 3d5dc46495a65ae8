/*
 * Drives the light's detail page against the fake Tuya cloud and checks each action twice: in the
 * dps the cloud holds for the device and in LightSettingStore for that device. The first test
 * switches the light, sets brightness, and picks a colour, an effect and a scene straight from the
 * lists. The second edits a colour, an effect and a scene on their edit pages, renames them and
 * saves. Dp values are compared as whole hex strings.
 */
package com.lorreno.furlife.tuya

import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import com.google.android.material.tabs.TabLayout
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.LightAppTest
import com.lorreno.furlife.bind.clickRow
import com.lorreno.furlife.bind.row
import com.lorreno.furlife.tuya.baseuslight.detail.widget.LightSeekBar
import com.lorreno.furlife.tuya.baseuslight.setting.store.LightSettingStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LightDetailTest : LightAppTest() {

    @Test
    fun `the detail page switches the light, sets its brightness and picks a colour, an effect and a scene, each sent and kept`() {
        val (detail, devId) = openLightDetail()
        // The cover hides and the title is the light's name once the page has loaded the light.
        waitFor { detail.findViewById<View>(R.id.coverView).visibility == View.GONE && detail.title == "Lamp" }
        val switch = detail.findViewById<View>(R.id.imgLightSwitch)
        switch.performClick()
        // dp 20 must follow each tap of the switch.
        waitFor { dps(devId)["20"] == false }
        switch.performClick()
        waitFor { dps(devId)["20"] == true }
        val seek = detail.findViewById<LightSeekBar>(R.id.brightnessBar).findViewById<SeekBar>(R.id.seekBar)
        seek.progress = 3
        // Setting progress in code does not call the stop-tracking callback, so it is called
        // directly to make the page send the value; progress 3 is expected as 500.
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        waitFor { dps(devId)["22"] == 500 }
        val store = LightSettingStore(devId)

        list(detail, R.id.colourRecyclerView).clickRow(2) // yellow
        // The dp and the store are checked in one wait, since the two may be updated at different
        // times.
        waitFor {
            dps(devId)["101"] == "04" + "ffff00" + "000000".repeat(6) + "08" + "00".repeat(6) + "01" + "00" &&
                store.lightColourSetting?.currentIndex == 2
        }

        val tabs = detail.findViewById<TabLayout>(R.id.tabLayout)
        // Tab 1 holds the effects.
        tabs.getTabAt(1)!!.select()
        list(detail, R.id.effectRecyclerView).clickRow(1) // flow
        waitFor {
            dps(devId)["101"] == "07" + "ff0000" + "ff8000" + "ffff00" + "00ff00" + "00ffff" + "0000ff" + "8000ff" +
                "08".repeat(7) + "07" + "00" &&
                store.lightEffectSetting?.currentEffect?.originMode == "flow"
        }

        tabs.getTabAt(2)!!.select()
        list(detail, R.id.sceneRecyclerView).row(0).findViewById<View>(R.id.switchStatus).performClick() // awaken, on
        // dp 104, dp 102 and the store's scene 0 are checked together, as they may be written
        // separately.
        waitFor {
            dps(devId)["104"] == "0100" &&
                dps(devId)["102"] == "01" + "00" + "0700" + "7f" + "3c" + "00" + "04" + "ff8000" + "000000".repeat(6) +
                "08" + "00".repeat(6) + "01" &&
                store.lightSceneSetting?.getSceneItemByIndex(0)?.isSceneEnabled == false
        }
    }

    @Test
    fun `a colour, an effect and a scene edited on their pages are sent on save and kept`() {
        val (detail, devId) = openLightDetail()
        waitFor { detail.findViewById<View>(R.id.coverView).visibility == View.GONE }
        val store = LightSettingStore(devId)
        // Opens the edit mode for the current tab.
        val edit = { detail.findViewById<View>(R.id.tvEdit).performClick() }
        fun rename(name: String) {
            waitFor { detail.findViewById<View>(R.id.btnSave) != null }
            // The colour editor uses editColourName; the effect and scene editors use editName.
            detail.findViewById<EditText>(if (detail.findViewById<View>(R.id.editColourName) != null) R.id.editColourName else R.id.editName)
                .setText(name)
            detail.findViewById<View>(R.id.btnSave).performClick()
            // Waiting until the save button leaves the view means the editor closed, so the
            // asserts below run without their own waits.
            waitFor { detail.findViewById<View>(R.id.btnSave) == null }
        }

        edit()
        list(detail, R.id.colourRecyclerView).clickRow(1) // orange
        rename("Sunset")
        assertEquals("04" + "ff8000" + "000000".repeat(6) + "08" + "00".repeat(6) + "01" + "00", dps(devId)["101"])
        assertEquals("Sunset", store.lightColourSetting!!.getColourBOByIndex(1).name)

        detail.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        edit()
        list(detail, R.id.effectRecyclerView).clickRow(0) // disco
        rename("Party")
        assertEquals("05" + "ff0000" + "00ff00" + "0000ff" + "000000".repeat(4) + "08".repeat(3) + "00".repeat(4) + "08" + "00",
            dps(devId)["101"])
        assertEquals("Party", store.lightEffectSetting!!.getEffectByMode("disco")!!.effectName)

        detail.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        // Tapping a scene row opens its editor directly, without the edit button.
        list(detail, R.id.sceneRecyclerView).clickRow(1) // sleep
        rename("Night")
        // dp 104 is waited for, then dp 102 is asserted as already written.
        waitFor { dps(devId)["104"] == "0201" }
        assertEquals("02" + "00" + "1600" + "7f" + "3c" + "01" + "04" + "ff8000" + "000000".repeat(6) + "08" + "00".repeat(6) + "01",
            dps(devId)["102"])
        assertEquals("Night", store.lightSceneSetting!!.getSceneItemByIndex(1).sceneName)
    }
}
