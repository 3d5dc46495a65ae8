package com.lorreno.furlife.find

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import com.google.gson.JsonObject
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.ble.FakePeripheral
import com.lorreno.furlife.find.ui.FindDetailActivity
import com.lorreno.furlife.setting.devicesetting.ui.DeviceSettingActivity
import com.lorreno.furlife.smartlock.ServerKit
import com.lorreno.furlife.account.logIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import android.content.DialogInterface
import java.time.Duration

/** A logged-in owner of one key finder "Keys" (T1, AA:BB:CC:DD:EE:FF) whose key is in range. */
abstract class KeyTest : AppTest() {
    val email = "kim@example.com"
    lateinit var token: String
    lateinit var deviceId: String
    val key = FakePeripheral("AA:BB:CC:DD:EE:FF", "Baseus T1")

    /**
     * The account and binding exist on the server before the app logs in. The key is installed
     * last.
     */
    fun ownKey() {
        token = ServerKit.register(email)
        deviceId = ServerKit.bind(token, "t1", "aabbccddeeff", "Keys")
        logIn(email)
        key.install()
    }

    /** The home screen, once the key's row is there and the key is connected. */
    fun home(): MainActivity = openHome { key.connected }

    /**
     * Home, the key's detail, then its settings from the detail's menu, once they show the MAC;
     * the key's row is tapped once the key is connected and its firmware read from it and saved.
     */
    fun openSettings(): DeviceSettingActivity {
        val detail = launch(FindDetailActivity::class.java,
            tapHomeRow { key.connected && serverDevice()["firmware_version"].asString == key.firmware }).get()
        shadowOf(detail).clickMenuItem(R.id.action_device_setting)
        val settings = launch(DeviceSettingActivity::class.java, detail.nextStarted()).get()
        // The settings fill later than the launch, and a line starting "MAC" is the sign that they
        // are ready.
        waitFor { settings.findViewById<TextView>(R.id.tvMacFw)?.text?.startsWith("MAC") == true }
        return settings
    }

    /** The device as the server has it (by default the key, as its owner sees it). */
    fun serverDevice(token: String = this.token, deviceId: String = this.deviceId): JsonObject =
        ServerKit.call("GET", "devices", token = token)["data"].asJsonArray.first { it.asJsonObject["id"].asString == deviceId }.asJsonObject

    /** The last disconnection place the server keeps for the key, or null. */
    fun serverLastPlace(): JsonObject? = ServerKit.call("GET", "devices/$deviceId/disconnections", token = token)["data"]
        ?.takeIf { it.isJsonObject }?.asJsonObject

    /** The titles of the platform alert dialogs showing now (anko alerts). */
    fun alertTitles(): List<String> = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .filter { it.isShowing }.mapNotNull { shadowOf(it).title?.toString() }

    /** The showing alert with this title. */
    fun alert(title: String): AlertDialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .first { it.isShowing && shadowOf(it).title?.toString() == title }

    /** The alert shown last. */
    fun latestAlert(): AlertDialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }

    /** Alarms left ringing are answered, as a user would, so the app's process-wide alarm state ends with the test. */
    @After
    fun answerAlarms() {
        // Idle first so that alarms already posted are showing before they are answered.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { it.isShowing }
            .forEach { it.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick() }
        // Idle again so the click handlers run before the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // ---- the phone's GPS ----

    /** Where the phone is (Berlin, outside the area where AMap shifts coordinates). */
    val here = Pair(52.52, 13.405)

    /** Location on and granted, GPS enabled: AMap's GPS listener gets the fixes of [waitLocated]. */
    fun gpsOn() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /** A fix as a GPS receiver gives it (satellites, altitude, speed, bearing). */
    private fun fix() = Location(LocationManager.GPS_PROVIDER).apply {
        // Taken from here, so uploaded places can be compared with it.
        latitude = here.first; longitude = here.second; accuracy = 8f
        altitude = 34.0; speed = 0.4f; bearing = 90f
        // Fresh wall and elapsed times on every call make each fix a new one.
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        extras = Bundle().apply { putInt("satellites", 9) }
    }

    /** Like waitFor, while the GPS reports a fix every 100 ms of the phone's time. */
    fun waitLocated(timeoutMs: Long = 15_000, state: () -> Any? = { null }, condition: () -> Boolean) {
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The timeout is in wall time, while each round moves the phone's clock 100 ms.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out, ${state()}" }
            shadowOf(lm).simulateLocation(fix())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // With 20 ms of sleep per round, the default 15 s allows at most about 750 rounds, or
            // about 75 s of phone time.
            Thread.sleep(20)
        }
    }
}
