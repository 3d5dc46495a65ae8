/*
 * Checks the two ways a logged-in session ends: the server rejects the token while the home screen
 * loads, or the user logs out from the settings. Either way the app must clear its login flag,
 * empty the stored token, and open the login screen as a new task. Bluetooth is switched on before
 * each test, and each test logs in through the real account bundle after registering on the test's
 * server.
 */
package com.lorreno.furlife.account

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.account.ui.LoginLauncherActivity
import com.lorreno.furlife.app.data.CommonRepo
import com.lorreno.furlife.setting.systemsetting.ui.SystemSettingActivity
import com.lorreno.furlife.smartlock.ServerKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SessionTest : AppTest() {

    /**
     * Runs before every test, enabling the shadow Bluetooth adapter that the home screen meets
     * when it starts.
     */
    @Before
    fun bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    /**
     * The login screen must be opened with FLAG_ACTIVITY_CLEAR_TASK, so the logged-out user cannot
     * go back into the app's earlier screens.
     */
    private fun Intent?.isLoginScreen() = this != null && component?.className == LoginLauncherActivity::class.java.name &&
            flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0

    @Test
    fun `a 401 while logged in logs out and opens the login screen`() {
        ServerKit.register("ann@example.com")
        logIn("ann@example.com")
        // The server ends the session, e.g. a login elsewhere.
        ServerKit.call("POST", "auth/user/logout", token = CommonRepo.getToken())

        // Loading the home screen sends a request with the token the server has just ended, which
        // gets the 401.
        launch(MainActivity::class.java)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Peeking leaves the intent queued, so the assertion on the next line can still take it.
        waitFor { app.peekNextStartedActivity() != null }
        assertTrue(app.nextStartedActivity.isLoginScreen())
        assertFalse(accountBundle().alreadyLogin())
        assertEquals("", CommonRepo.getToken())
    }

    @Test
    fun `the home icon opens the settings, which show the account and log out`() {
        ServerKit.register("ann@example.com")
        logIn("ann@example.com")
        val main = launch(MainActivity::class.java).get()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbarWidgetCommon)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // The toolbar's first ImageButton was clicked; it must start SystemSettingActivity, and
        // that intent is reused to open the settings.
        val settingsIntent = main.nextStarted()!!
        assertEquals(SystemSettingActivity::class.java.name, settingsIntent.component?.className)

        val settings = launch(SystemSettingActivity::class.java, settingsIntent).get()
        assertEquals("ann@example.com", settings.findViewById<TextView>(R.id.tvAccountEmail).text.toString())
        // The token is kept before logging out, so the server can be asked afterwards whether it
        // still accepts it.
        val session = CommonRepo.getToken()
        settings.click(R.id.btnLogout)
        waitFor { shadowOf(settings).peekNextStartedActivity() != null }
        assertTrue(settings.nextStarted().isLoginScreen())
        assertFalse(accountBundle().alreadyLogin())
        assertEquals("", CommonRepo.getToken())
        // The server ended the session too.
        assertEquals(401, ServerKit.call("GET", "devices", token = session)["meta"].asJsonObject["code"].asInt)
    }
}
