/*
 * Checks single pieces of the light screens with hand-made input rather than through a running
 * screen: generated navigation actions and arguments, parsing of the settings dp into
 * SensorStatus, and the weekday adapter.
 */
package com.lorreno.furlife.tuya

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightDetailsMainFragmentDirections
import com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightSceneEdiFragmentArgs
import com.lorreno.furlife.tuya.baseuslight.detail.widget.SelectDayAdapter
import com.lorreno.furlife.tuya.baseuslight.operation.ReadSettingsOp
import com.lorreno.furlife.tuya.baseuslight.operation.SensorStatus
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightRepeatMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Parts of the light screens on plain input, outside a whole run of a screen. */
class LightPartsTest : AppTest() {

    @Test
    fun `colour edit actions made without an index compare, hash and print with the default index`() {
        // Each call builds a new action, so equality and hash are compared across distinct
        // objects.
        val edit = { LightDetailsMainFragmentDirections.actionLightDetailsMainFragmentToLightColourEditFragment("lamp") }
        assertEquals(edit(), edit())
        assertEquals(edit().hashCode(), edit().hashCode())
        // The action's string shows index=0 when no index was given.
        assertEquals("ActionLightDetailsMainFragmentToLightColourEditFragment(actionId=${edit().actionId}){index=0, deviceId=lamp}",
            edit().toString())
    }

    @Test
    fun `scene edit arguments without a scene mode read it as empty`() {
        // The bundle holds only deviceId, so sceneMode is read as "" rather than null.
        assertEquals("", LightSceneEdiFragmentArgs.fromBundle(Bundle().apply { putString("deviceId", "lamp") }).sceneMode)
    }

    @Test
    fun `the settings dp gives the voice flag to voice control and the brightness flag to the colour transition`() {
        // Only the voice flag comes out true for this settings value; colour is unavailable.
        assertEquals(SensorStatus(colorAvailable = false, voiceAvailable = true),
            ReadSettingsOp.parseSensorStatus(JSONObject.parseObject("""{"103":"0000000100"}""")))
    }

    @Test
    fun `a weekday tapped in a repeat list that starts empty is selected`() {
        val adapter = SelectDayAdapter(emptyList())
        // The parent is built on a context themed with AppTheme, so the row layout can resolve
        // theme attributes when inflated.
        val row = adapter.onCreateViewHolder(FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)), 0)
        // The row is bound at MON's ordinal position, so the click selects Monday.
        adapter.onBindViewHolder(row, LightRepeatMode.MON.ordinal)
        row.itemView.performClick()
        assertEquals(listOf("mon"), adapter.getSelectModeStr())
    }
}
