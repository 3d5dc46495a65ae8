/*
 * Shows a paired light's home row reaching the connected state, then turning the light off and on
 * from the row, with each tap checked in both the row's label and dp 20 in the fake cloud.
 */
package com.lorreno.furlife.tuya

import android.widget.TextView
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.LightAppTest
import org.junit.Test

class LightRowTest : LightAppTest() {

    @Test
    fun `the light's home row shows it online and turns it off and on`() {
        val (_, row, devId) = openLightRow()
        val turn = row.findViewById<TextView>(R.id.turnItem)
        waitFor { row.findViewById<TextView>(R.id.tvStatusLabel).text == "Connected" && turn.text == "Turn off" }

        turn.performClick()
        waitFor { dps(devId)["20"] == false && turn.text == "Turn on" }
        turn.performClick()
        waitFor { dps(devId)["20"] == true && turn.text == "Turn off" }
    }
}
