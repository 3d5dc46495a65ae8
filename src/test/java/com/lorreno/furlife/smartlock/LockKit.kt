package com.lorreno.furlife.smartlock

import android.app.Activity
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.R
import com.lorreno.furlife.account.logIn
import com.lorreno.furlife.ble.FakePeripheral
import com.lorreno.furlife.setting.devicesetting.ui.SmartLockDeviceSettingActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.LockCipher
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** Sets up accounts and bound devices on the stub server through its HTTP API, as earlier app runs would have. */
object ServerKit {
    /**
     * Error bodies are read from errorStream, so a 4xx or 5xx JSON answer is returned instead of
     * throwing. The status is not checked, and the body must parse as a JSON object.
     */
    fun call(method: String, path: String, body: JsonObject? = null, token: String? = null): JsonObject {
        val conn = URL(AppTest.server.baseUrl() + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        if (token != null) conn.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val text = (if (conn.responseCode < 400) conn.inputStream else conn.errorStream).bufferedReader().readText()
        return JsonParser().parse(text).asJsonObject
    }

    fun json(vararg pairs: Pair<String, Any>) = JsonObject().apply {
        // Numbers stay numbers and arrays are nested; anything else goes in as its string. Both
        // true and "true" become the string "true".
        pairs.forEach { (k, v) -> if (v is Number) addProperty(k, v) else if (v is JsonArray) add(k, v) else addProperty(k, v.toString()) }
    }

    /** Registers an account and returns its token. */
    fun register(email: String, password: String = "secret12"): String {
        call("POST", "auth/user/register/send_code", json("email" to email))
        // The code is taken straight from the stub server.
        val code = StubServer.lastCode(email)
        return call("POST", "auth/user/register", json("username" to email, "password" to password,
            "repeat_password" to password, "code" to code))["data"].asJsonObject["token"].asString
    }

    /** Binds a device to the account and returns its server id. */
    fun bind(token: String, type: String, identifier: String, name: String, internal: List<String>? = null): String {
        val body = json("type" to type, "identifier" to identifier, "name" to name)
        // Each internal device is sent with the parent's type.
        internal?.let { macs -> body.add("internal_devices", JsonArray().apply { macs.forEach { add(json("type" to type, "identifier" to it)) } }) }
        return call("POST", "devices", body, token)["data"].asJsonObject["id"].asString
    }
}

/** Binds the lock to [owner], logged in in the app; returns the token and the lock's id. */
fun bindLock(owner: String, vararg settings: Pair<String, Any>): Pair<String, String> {
    val token = ServerKit.register(owner)
    // c0ffee000001 is "C0:FF:EE:00:00:01" with the colons dropped and lowercased, the identity
    // FakeLock checks ciphers against by default.
    val id = ServerKit.bind(token, "l1", "c0ffee000001", "Front door")
    // The settings are on the server before login, so the app finds them on its first load.
    if (settings.isNotEmpty()) ServerKit.call("PUT", "devices/$id", ServerKit.json(*settings), token)
    logIn(owner)
    return token to id
}

/** The lock's home row once the lock is connected and locked: its button offers to unlock. */
val connectedAndLocked: (View) -> Boolean = { it.text(R.id.lockBtnDeviceItem) == it.context.getString(R.string.unlock) }

/**
 * Taps the lock's home row once it is [ready], then, once the details show their settings item,
 * opens the settings; returns the details and the settings.
 */
fun AppTest.openLockSettings(ready: (View) -> Boolean = { true }): Pair<SmartLockDetailsActivity, SmartLockDeviceSettingActivity> {
    val details = launch(SmartLockDetailsActivity::class.java, tapHomeRow(ready)).get()
    // Clicking before the item is visible would open no settings.
    waitFor { details.menuItem(R.id.action_device_setting)?.isVisible == true }
    shadowOf(details).clickMenuItem(R.id.action_device_setting)
    return details to launch(SmartLockDeviceSettingActivity::class.java, details.nextStarted()).get()
}

/** The text of the app's latest toast (Toasty puts it in a custom view). */
fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString()

/**
 * Fails with a NullPointerException when the view has no child with that id.
 */
fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/**
 * The smart lock's firmware on a FakePeripheral: a new key per BAF1/BAF3, accepted back in
 * BAF2/BAF4 only as the cipher LockCipher derives for [identity] (the lock's MAC as bound), its
 * state (BA03) in normal mode (BA04), and the auto-lock (BAF5) and low-battery auto-unlock (BAF6)
 * settings, each acknowledged. With auto-lock on it locks itself again after an unlock.
 */
class FakeLock(mac: String, private val identity: String = mac.replace(":", "").lowercase()) {
    // The lock's radio is this FakePeripheral; its reply hook is replaced in init.
    val radio = FakePeripheral(mac, "Smart Lock")
    var locked = true
    var autoLock = false
    // Counts the keys issued, so each key differs from the last.
    private var keys = 0
    // Empty when no key has been issued or the last one has been used.
    private var key = ""

    init {
        // A null answer makes the fake send nothing back.
        radio.reply = { cmd -> answer(FakePeripheral.hex(cmd))?.let { FakePeripheral.bytes(it) } }
    }

    fun install() = apply { radio.install() }

    private fun answer(cmd: String): String? = when {
        // The battery is two hex digits; at 90 the reply is "AA025A".
        cmd == "BA02" -> "AA02%02X".format(radio.battery)
        cmd == "BA04" -> "AA0401"
        // 00 means locked and 01 means unlocked.
        cmd == "BA03" -> if (locked) "AA0300" else "AA0301"
        cmd == "BAF1" || cmd == "BAF3" -> {
            // The first key is "5EED0001", the next "5EED0002". The reply echoes the command's
            // suffix, as in "AAF15EED0001".
            key = "5EED%04X".format(++keys)
            "AA" + cmd.substring(2) + key
        }
        cmd.startsWith("BAF2") || cmd.startsWith("BAF4") -> {
            val unlock = cmd.startsWith("BAF2")
            // The cipher has to match this lock's identity, the action and the latest key.
            val ok = key.isNotEmpty() && cmd.substring(4) == LockCipher.cipher(identity, if (unlock) "unlock" else "lock", key)
            // The key is spent on any attempt, right or wrong, so a key serves one command only.
            key = ""
            // A good lock leaves it locked. A good unlock leaves it unlocked unless auto-lock is
            // on, in which case it locks again at once. A rejected command changes nothing: the
            // reply is "AAF200" for a failed unlock.
            if (ok) locked = !unlock || autoLock
            "AA" + cmd.substring(2, 4) + if (ok) "01" else "00"
        }
        // Only exactly "BAF501" turns auto-lock on; any other BAF5 payload turns it off. Every one
        // is acknowledged.
        cmd.startsWith("BAF5") -> "AAF501".also { autoLock = cmd == "BAF501" }
        // Acknowledged but not stored.
        cmd.startsWith("BAF6") -> "AAF601"
        else -> null
    }
}

/** The app opened links to this device and has closed every one: none is left pending. */
fun FakePeripheral.linksClosed(): Boolean =
    shadowOf(device).bluetoothGatts.let { gatts -> gatts.isNotEmpty() && gatts.all { shadowOf(it).isClosed } }

/** The toolbar menu's item, once the menu is built. */
fun Activity.menuItem(id: Int): MenuItem? = findViewById<Toolbar>(R.id.toolbarWidgetCommon).menu.findItem(id)
