/*
 * Pairs a light into the user's Tuya home through the pairing screens and checks that the device
 * bundle then lists it. The first test goes by type, picks a Wi-Fi from the scanned list and pairs
 * over Bluetooth. The second lets the light time out and fail, then switches to hotspot mode and
 * pairs after the phone joins the light's network. The helpers drive these steps: enterWifi fills
 * the Wi-Fi form once it is on top, and joinWifi fakes the phone's connection by setting the Wi-Fi
 * info and broadcasting a network state change. The last test checks the network-change stream the
 * hotspot mode waits on.
 */
package com.lorreno.furlife.bind

import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.ui.BindDeviceActivity
import com.lorreno.furlife.bind.ui.tuya.ui.BindTuyaDeviceFragment
import com.lorreno.furlife.bind.ui.tuya.ui.ConnectDeviceWifiFragment
import com.lorreno.furlife.bind.ui.tuya.ui.ConnectDeviceWrongFragment
import com.lorreno.furlife.bind.ui.tuya.ui.InputWifiFragment
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.util.wifi.IWifiMatcher
import com.lorreno.furlife.util.wifi.WifiHelper
import com.tuya.smart.home.sdk.LightCloud
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

class LightPairTest : LightAppTest() {

    /**
     * Takes the bundle's first emission of all devices and keeps only the names of the lights.
     */
    private fun lightsInList(): List<String> =
        KoinContextHandler.get().get<IDeviceBundle>().observeListAll().blockingFirst()
            .filterIsInstance<BaseusLightDevice>().map { it.name }

    private fun enterWifi(bind: BindDeviceActivity, password: String, name: String? = null) {
        waitFor { bind.screen() is InputWifiFragment }
        // With no name, the field keeps what the screen already holds, such as a network picked
        // from the list.
        name?.let { bind.findViewById<EditText>(R.id.editWifiName).setText(it) }
        bind.findViewById<EditText>(R.id.editWifiPassword).setText(password)
        bind.findViewById<View>(R.id.btnConfirmWifi).performClick()
    }

    @Test
    fun `a light chosen by type follows the guide, takes a Wi-Fi picked from the list and pairs over Bluetooth`() {
        loggedIn()
        LightCloud.get().placeLight(LIGHT_PID, "Lamp", "AA:BB:CC:DD:EE:05", "lamp-1")
        val wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)
        // Two scanned networks are offered, so row 1 of the list below is "Cafe".
        shadowOf(wifi).setScanResults(listOf(ScanResult().apply { SSID = "Home" }, ScanResult().apply { SSID = "Cafe" }))
        val bind = openAddDevice()

        bind.findViewById<RecyclerView>(R.id.addDeviceRecyclerView).clickRow(1) // AirNora, Light, ...
        waitFor { bind.screen() is BindTuyaDeviceFragment }
        assertEquals("Add a smart light(1/3)", bind.title.toString())
        bind.findViewById<View>(R.id.btnConfirmLight).performClick()
        waitFor { bind.screen() is InputWifiFragment }
        bind.findViewById<View>(R.id.imgSwitchWifi).performClick()
        val wifiList = { bind.findViewById<RecyclerView>(R.id.wifiListRV) }
        waitFor { wifiList()?.adapter?.itemCount == 2 }
        wifiList().clickRow(1)
        // Picking a network returns to the form with its name filled in.
        waitFor { bind.screen() is InputWifiFragment && bind.text(R.id.editWifiName) == "Cafe" }
        bind.findViewById<View>(R.id.imgEye).performClick() // the password shown stays text to type
        // Only the input class is compared, masked by TYPE_MASK_CLASS, so variation flags from the
        // eye toggle do not count.
        assertEquals(InputType.TYPE_CLASS_TEXT, bind.findViewById<EditText>(R.id.editWifiPassword).inputType and InputType.TYPE_MASK_CLASS)
        enterWifi(bind, "wifi-pass")

        // The Tuya cloud's pairing steps are timed, so the main looper's clock is moved forward
        // until the bind screen finishes.
        waitWhileTimePasses { bind.isFinishing }
        assertEquals(listOf("Lamp"), lightsInList())
    }

    @Test
    fun `a failed pairing offers another mode, and the hotspot mode pairs the light`() {
        loggedIn()
        LightCloud.get().placeLight(LIGHT_PID, "Lamp", "AA:BB:CC:DD:EE:05", "lamp-1")
        val bind = openAddDevice()
        tapFound(bind, 1, R.drawable.ic_avatar_light)
        waitFor { bind.screen() is InputWifiFragment }
        // The light leaves pairing mode before the user is done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        enterWifi(bind, "wifi-pass", "Home")
        waitWhileTimePasses { bind.screen() is ConnectDeviceWrongFragment }

        bind.findViewById<View>(R.id.tvSwitchMode).performClick()
        waitFor { bind.findViewById<RecyclerView>(R.id.modeRecycleView)?.adapter?.itemCount == 2 }
        // The mode list has two entries and row 1 is the hotspot mode.
        bind.findViewById<RecyclerView>(R.id.modeRecycleView).clickRow(1) // hotspot
        waitFor { bind.screen() is BindTuyaDeviceFragment }
        assertEquals("Hotspot mode", bind.text(R.id.tvBindMode))
        // The light is placed again before the second attempt.
        LightCloud.get().placeLight(LIGHT_PID, "Lamp", "AA:BB:CC:DD:EE:05", "lamp-1")
        bind.findViewById<View>(R.id.btnConfirmLight).performClick()
        enterWifi(bind, "wifi-pass", "Home")
        waitFor { bind.screen() is ConnectDeviceWifiFragment }
        bind.findViewById<View>(R.id.btnConnectWifi).performClick()
        // Joining the network named by the light's hotspot is what the hotspot mode waits for
        // before pairing goes on.
        joinWifi("SmartLife-1A2B")

        waitWhileTimePasses { bind.isFinishing }
        assertEquals(listOf("Lamp"), lightsInList())
    }

    @Test
    fun `the wait for the light's network knows it by its plain name, and its loss`() {
        val states = mutableListOf<Boolean>()
        WifiHelper.wifiConnChanges(object : IWifiMatcher {
            override fun isMatch(newSSID: String) = newSSID == "SmartLife-1A2B"
        }).subscribe { states += it }
        joinWifi("SmartLife-1A2B")
        // The stream reports false first and then true once the joined network matches.
        waitFor { states == listOf(false, true) }
        // A disconnect reported under the phone's placeholder name must be seen as losing the
        // network, adding a final false.
        joinWifi("<unknown ssid>", NetworkInfo.State.DISCONNECTED) // what the phone names after a loss
        waitFor { states == listOf(false, true, false) }
    }

    /** The user joins this Wi-Fi in the system settings (or the phone leaves it). */
    private fun joinWifi(ssid: String, state: NetworkInfo.State = NetworkInfo.State.CONNECTED) {
        val context = RuntimeEnvironment.getApplication()
        val info = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) }
        shadowOf(context.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
        // The detailed state is found by name from the plain state, so CONNECTED maps to
        // CONNECTED; type 1 is ConnectivityManager.TYPE_WIFI.
        val network = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.valueOf(state.name), 1, 0, true, state
        )
        // The broadcast carries the NetworkInfo under EXTRA_NETWORK_INFO, which is what the app's
        // Wi-Fi helper reacts to.
        context.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network))
    }
}
