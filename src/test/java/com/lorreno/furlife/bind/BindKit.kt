package com.lorreno.furlife.bind

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.connection.api.BleBindOpts
import com.lorreno.connection.api.ITuyaBinder
import com.lorreno.connection.api.TuyaDeviceDO
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.smartlock.ServerKit
import com.lorreno.furlife.account.logIn
import com.lorreno.furlife.bind.ui.BindDeviceActivity
import com.tuya.smart.home.sdk.LightCloud
import java.time.Duration
import org.junit.Before
import org.koin.core.context.KoinContextHandler
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** AppTest whose screens can play their guide videos. */
abstract class LightAppTest : AppTest() {

    /** The guide videos play on the shadow media player, which needs to know their length. */
    @Before
    fun videos() {
        // Every video reports a length of 5000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
    }
}

/** A light model the app pairs (one of LIGHT_PRODUCTID). */
const val LIGHT_PID = "8md7fsvlbxstyfdq"

/** A fresh Tuya cloud and a registered, logged-in user; returns the user's server token. */
fun AppTest.loggedIn(email: String = "ann@example.com"): String {
    // The Tuya cloud fake is shared across tests; reset clears lights placed by earlier ones.
    LightCloud.get().reset()
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    val token = ServerKit.register(email)
    logIn(email)
    return token
}

/** Opens the add-device screen the way the user does: home, menu add. */
fun AppTest.openAddDevice(): BindDeviceActivity {
    val main = launch(MainActivity::class.java).get()
    shadowOf(main).clickMenuItem(R.id.main_action_add)
    // Other started intents are discarded; first throws if the menu started no BindDeviceActivity.
    val intent = generateSequence { main.nextStarted() }.first { it.component?.className == BindDeviceActivity::class.java.name }
    // Robolectric does not start the activity itself, so it is launched by hand with the same
    // intent.
    return launch(BindDeviceActivity::class.java, intent).get()
}

/** The bind flow's screen on top. */
fun FragmentActivity.screen(): Fragment? =
    supportFragmentManager.findFragmentById(R.id.bindNavHostFragment)?.childFragmentManager?.primaryNavigationFragment
        ?: supportFragmentManager.findFragmentById(R.id.bindNavHostFragment)?.childFragmentManager?.fragments?.lastOrNull()

/** The row's view, laid out first if the list has not been laid out yet. */
fun RecyclerView.row(position: Int): View {
    if (findViewHolderForAdapterPosition(position) == null) {
        // A 1000×4000 pixel layout gives the list room to bind its rows even though it was never
        // laid out on screen.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 4000)
    }
    // Throws if the position is beyond the adapter or beyond what fits in 4000 pixels.
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun RecyclerView.clickRow(position: Int, childId: Int? = null) {
    val item = row(position)
    (if (childId == null) item else item.findViewById<View>(childId)).performClick()
}

/** The server's devices of the account, as [type, identifier] pairs. */
fun serverDevices(token: String): List<Pair<String, String>> =
    ServerKit.call("GET", "devices", token = token)["data"].asJsonArray.map {
        it.asJsonObject["type"].asString to it.asJsonObject["identifier"].asString
    }

fun Activity.startedMain(): Intent? =
    generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.component?.className == MainActivity::class.java.name }

/** On the add-device screen: waits for [count] devices found, opens their dialog and taps the one showing [icon]. */
fun AppTest.tapFound(bind: Activity, count: Int, icon: Int) {
    waitFor { bind.text(R.id.tvSearchResult) == "$count new devices found" }
    bind.findViewById<View>(R.id.searchNumberView).performClick()
    val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSearchDevice)
    waitFor { list.adapter?.itemCount == count }
    val row = (0 until count).first {
        // Rows are matched by the resource their icon was created from, so the right row is found
        // whatever its position.
        shadowOf(list.row(it).findViewById<ImageView>(R.id.ivDeviceIcon).drawable).createdFromResId == icon
    }
    list.clickRow(row, R.id.tvAddDevice)
}

/** Waits (at most [timeoutMs]) while the main looper's clock moves on, for the Tuya cloud's timed steps. */
fun AppTest.waitWhileTimePasses(stepMs: Long = 500, timeoutMs: Long = 20_000, condition: () -> Boolean) =
    waitFor(timeoutMs) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs)); condition() }

/**
 * Pairs a light into the user's Tuya home through the app's binder, as the pairing screens do, waiting
 * at most [timeoutMs] for it; returns its devId.
 */
fun AppTest.pairLight(uuid: String = "lamp-1", name: String = "Lamp", timeoutMs: Long = 20_000): String {
    LightCloud.get().placeLight(LIGHT_PID, name, "AA:BB:CC:DD:EE:05", uuid)
    val binder = KoinContextHandler.get().get<ITuyaBinder>()
    var light: TuyaDeviceDO? = null
    // The value ready2Bind emits is passed into the bind options.
    binder.ready2Bind().flatMap { binder.bleBind(BleBindOpts(uuid, "Home", "wifi-pass", it)) }
        .subscribe({ light = it }, { throw it })
    waitWhileTimePasses(200, timeoutMs) { light != null }
    // Not null here: waitWhileTimePasses returns only once the subscriber has set it.
    return light!!.devId
}
