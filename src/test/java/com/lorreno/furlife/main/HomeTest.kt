package com.lorreno.furlife.main

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorreno.connection.api.BleBindOpts
import com.lorreno.connection.api.ITuyaBinder
import com.lorreno.connection.api.TuyaDeviceDO
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.device.ui.DeviceNoneFragment
import com.lorreno.furlife.account.logIn
import com.lorreno.furlife.smartlock.ServerKit
import com.tuya.smart.home.sdk.TuyaHomeSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class HomeTest : AppTest() {

    /** Pairs a light into the user's Tuya home through the app's binder, as the pairing screens do. */
    private fun pairLight(uuid: String) {
        TuyaHomeSdk.putLightInPairingMode("8md7fsvlbxstyfdq", "Lamp", "AA:BB:CC:DD:EE:05", uuid)
        val binder = KoinContextHandler.get().get<ITuyaBinder>()
        var light: TuyaDeviceDO? = null
        binder.ready2Bind().flatMap { binder.bleBind(BleBindOpts(uuid, "Home", "wifi-pass", it)) }
            .subscribe({ light = it }, { throw it })
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); light != null }
    }

    @Test
    fun `the home list shows server devices and Tuya lights, a row per kind, after a pull`() {
        TuyaHomeSdk.resetAll()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val token = ServerKit.register("ann@example.com")
        logIn("ann@example.com")
        val main = launch(MainActivity::class.java).get()
        waitFor {
            main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .any { it is DeviceNoneFragment && it.isResumed }
        }

        ServerKit.bind(token, "t1", "aabbccddee01", "Keys")
        ServerKit.bind(token, "l1", "aabbccddee02", "Door")
        ServerKit.bind(token, "tag", "aabbccddee03,aabbccddee04", "Buds", listOf("aabbccddee03", "aabbccddee04"))
        pairLight("lamp-1")

        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        waitFor { main.findViewById<RecyclerView>(R.id.mainDeviceRV)?.adapter?.itemCount == 4 }
        val list = main.findViewById<RecyclerView>(R.id.mainDeviceRV)
        waitFor { (0 until 4).all { list.findViewHolderForAdapterPosition(it) != null } }
        assertEquals(
            setOf("KeyFinderVH", "SmartLockViewHolder", "HeadsetViewHolder", "BaseusLightViewHolder"),
            (0 until 4).map { list.findViewHolderForAdapterPosition(it)!!.javaClass.simpleName }.toSet()
        )
        assertEquals(false, swipe.isRefreshing)
    }
}
