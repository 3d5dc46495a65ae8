package com.lorreno.furlife.tuya

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.LightAppTest
import com.lorreno.furlife.bind.loggedIn
import com.lorreno.furlife.bind.pairLight
import com.lorreno.furlife.bind.row
import com.tuya.smart.home.sdk.LightCloud
import org.junit.Test

class LightRowTest : LightAppTest() {

    @Test
    fun `the light's home row shows it online and turns it off and on`() {
        loggedIn()
        val devId = pairLight()
        val main = launch(MainActivity::class.java).get()
        val list = { main.findViewById<RecyclerView>(R.id.mainDeviceRV) }
        waitFor { list()?.adapter?.itemCount == 1 }
        val row = list().row(0)
        val turn = row.findViewById<TextView>(R.id.turnItem)
        waitFor { row.findViewById<TextView>(R.id.tvStatusLabel).text == "Connected" && turn.text == "Turn off" }

        turn.performClick()
        waitFor { LightCloud.get().findDevice(devId).dps["20"] == false && turn.text == "Turn on" }
        turn.performClick()
        waitFor { LightCloud.get().findDevice(devId).dps["20"] == true && turn.text == "Turn off" }
    }
}
