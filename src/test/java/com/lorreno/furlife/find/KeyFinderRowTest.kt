package com.lorreno.furlife.find

import android.widget.TextView
import com.lorreno.furlife.R
import org.junit.Test

class KeyFinderRowTest : KeyTest() {

    @Test
    fun `the home row shows the key connected and Find rings it until Done`() {
        ownKey()
        val main = home()
        val status = { main.firstRow()!!.findViewById<TextView>(R.id.tvStatusLabel).text.toString() }
        waitFor { status().startsWith("Connected") }
        val find = main.firstRow()!!.findViewById<TextView>(R.id.findBtnDeviceItem)
        find.performClick()
        waitFor { "BA0301" in key.received && find.text == "Done" }
        find.performClick()
        waitFor { "BA0300" in key.received && find.text == "Find" }
        key.disconnect()
        waitFor { status().startsWith("Disconnected") }
    }
}
