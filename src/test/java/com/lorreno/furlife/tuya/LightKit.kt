package com.lorreno.furlife.tuya

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.loggedIn
import com.lorreno.furlife.bind.pairLight
import com.lorreno.furlife.bind.row
import com.lorreno.furlife.tuya.baseuslight.detail.BaseusLightDetailsActivity
import com.tuya.smart.home.sdk.LightCloud

/** The light's dps as the Tuya cloud holds them. */
fun dps(devId: String): Map<String, Any> = LightCloud.get().findDevice(devId).dps

/** A logged-in user with a paired light "Lamp", the home list showing it alone; returns the home, the light's row and its id. */
fun AppTest.openLightRow(): Triple<MainActivity, View, String> {
    loggedIn()
    val devId = pairLight()
    val main = launch(MainActivity::class.java).get()
    val list = { main.findViewById<RecyclerView>(R.id.mainDeviceRV) }
    // This waits for the home list to hold exactly one row, so row 0 is the paired light.
    waitFor { list()?.adapter?.itemCount == 1 }
    return Triple(main, list().row(0), devId)
}

/** A logged-in user with a paired light "Lamp", its detail page opened from its home row; returns the page and the light's id. */
fun AppTest.openLightDetail(): Pair<BaseusLightDetailsActivity, String> {
    val (main, row, devId) = openLightRow()
    row.performClick()
    // A row click may start several activities. generateSequence stops at the first null, and
    // first throws NoSuchElementException if no started intent names the detail activity.
    val intent = generateSequence { main.nextStarted() }.first { it.component?.className == BaseusLightDetailsActivity::class.java.name }
    // The captured intent is launched as it is, so its extras reach the detail page.
    return launch(BaseusLightDetailsActivity::class.java, intent).get() to devId
}

/** A list on the page, once it has rows. */
fun AppTest.list(activity: Activity, id: Int): RecyclerView {
    // The list may be absent or empty while the page loads, and it is returned only once it has a
    // row.
    waitFor { (activity.findViewById<RecyclerView>(id)?.adapter?.itemCount ?: 0) > 0 }
    return activity.findViewById(id)
}
