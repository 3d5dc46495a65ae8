/*
 * Checks that the light detail page refuses actions the light can't take and sends nothing for
 * them: an effect needing a sensor the light lacks, and a scene while the light is off. State is
 * faked by reporting dps from the cloud, and results are read from the toast, the cloud's dps and
 * the device's settings from Koin.
 */
package com.lorreno.furlife.tuya

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.LightAppTest
import com.lorreno.furlife.bind.clickRow
import com.lorreno.furlife.bind.row
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.tuya.smart.home.sdk.LightCloud
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.shadows.ShadowToast

class LightRulesTest : LightAppTest() {

    @Test
    fun `an effect the light has no sensor for, and a scene while the light is off, are refused and not sent`() {
        val (detail, devId) = openLightDetail()
        waitFor { detail.findViewById<View>(R.id.coverView).visibility == View.GONE }
        // The light reports that it has neither sensor, then that it was switched off.
        LightCloud.get().reportDps(devId, """{"103":"0000000000"}""")
        val tabs = detail.findViewById<TabLayout>(R.id.tabLayout)
        tabs.getTabAt(1)!!.select()
        // Row 10 is the musical effect, which needs a sensor the report above says is missing.
        list(detail, R.id.effectRecyclerView).clickRow(10) // musical
        val toast = { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString() }
        waitFor { toast() == "This light does not support the musical effect" }
        // No dp 101 was ever sent, as none was set before this point.
        assertFalse(dps(devId).containsKey("101"))
        val light = KoinContextHandler.get().get<IDeviceBundle>().findDevice(devId) as BaseusLightDevice
        // The device's effect setting stays on disco, so the refused tap left no trace in the
        // settings.
        assertEquals("disco", light.settingsBundle.obtainEffectSetting().obtainEffectSetting().blockingFirst().currentEffect.originMode)

        // Reports dp 20 as false, which the page must take as the light being off.
        LightCloud.get().reportDps(devId, """{"20":false}""")
        tabs.getTabAt(2)!!.select()
        val switch = list(detail, R.id.sceneRecyclerView).row(0).findViewById<CompoundButton>(R.id.switchStatus)
        switch.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Turn on the light first" }
        // The refused toggle leaves the switch as it was.
        assertTrue(switch.isChecked)
        assertFalse(dps(devId).containsKey("104"))
    }
}
