/*
 * Drives the login screen through its email, phone, register and reset modes against the test's
 * server and checks where each attempt ends. The top-level helpers act on views by id: typing,
 * clicking, and filling code boxes one character per box. They reach the account bundle through
 * whichever Koin graph is current, and the session, start and bind tests use them too. A
 * successful attempt must finish the login screen, start MainActivity and leave a stored token. A
 * failed one must show a toast, start nothing and leave the app logged out. Real verification
 * codes are read back from StubServer once the app has asked for one.
 */
package com.lorreno.furlife.account

import android.app.Activity
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.account.ui.LoginLauncherActivity
import com.lorreno.furlife.app.data.CommonRepo
import com.lorreno.furlife.smartlock.ServerKit
import com.lorreno.furlife.smartlock.lastToast
import com.lorreno.furlife.widget.VerifyCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import stubserver.StubServer

/**
 * Sets the text directly rather than simulating keys, so any listeners on the field see a single
 * change.
 */
fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** Types the code into the boxes of a VerifyCodeView, one character each. */
fun Activity.typeCode(id: Int, code: String) =
    code.forEachIndexed { i, c -> (findViewById<ViewGroup>(id).getChildAt(i) as EditText).setText(c.toString()) }

/**
 * Looked up on each call, so after stopKoin and a new onCreate it returns the bundle of the new
 * graph.
 */
fun accountBundle(): IAccountBundle = KoinContextHandler.get().get()

/** Logs the app in through its own account bundle, as an earlier login screen would have. */
fun logIn(email: String, password: String = "secret12") = accountBundle().loginWithEmail(email, password).blockingAwait()

class LoginTest : AppTest() {

    // Each call starts a fresh login screen, so a test that calls it twice gets two separate
    // activities.
    private fun login(): LoginLauncherActivity = launch(LoginLauncherActivity::class.java).get()

    /** The login screen closed itself and opened the home screen with a stored session. */
    private fun LoginLauncherActivity.assertWentHome() {
        // The wait comes first because login finishes the screen only after the server answers;
        // checking the started intent earlier could find nothing.
        waitFor { isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(accountBundle().alreadyLogin())
        // A stored session is checked in two places: the bundle's login flag and a non-empty token
        // in CommonRepo.
        assertTrue(CommonRepo.getToken().isNotEmpty())
    }

    @Test
    fun `email and password log in`() {
        ServerKit.register("ann@example.com", "secret12")
        login().apply {
            type(R.id.editLoginEmail, "ann@example.com")
            type(R.id.editLoginPassword, "secret12")
            click(R.id.btnLoginEmail)
            assertWentHome()
        }
        assertEquals("ann@example.com", accountBundle().getUserEmail())
    }

    @Test
    fun `a wrong password or a malformed email shows an error and stays`() {
        ServerKit.register("ann@example.com", "secret12")
        login().apply {
            type(R.id.editLoginEmail, "ann@example")
            type(R.id.editLoginPassword, "secret12")
            click(R.id.btnLoginEmail)
            // This is asserted with no wait, so the malformed email must be rejected on the device
            // before any request is made.
            assertEquals(getString(R.string.account_email_invalid), lastToast())

            type(R.id.editLoginEmail, "ann@example.com")
            type(R.id.editLoginPassword, "wrong")
            click(R.id.btnLoginEmail)
            // This toast carries the server's own message text, so it can arrive only after the
            // request returns, hence the wait.
            waitFor { lastToast() == "wrong password" }
            assertFalse(isFinishing)
            assertNull(nextStarted())
        }
        assertFalse(accountBundle().alreadyLogin())
    }

    @Test
    fun `a wrong code fails register and reset with a message`() {
        ServerKit.register("ann@example.com", "secret12")
        login().apply {
            click(R.id.rbRegister)
            type(R.id.editRegisterEmail, "bob@example.com")
            type(R.id.editRegisterPassword, "secret12")
            // The code is typed without ever sending one, so the server has no matching code and
            // must reject both requests below.
            typeCode(R.id.verifyRegisterCode, "000000")
            click(R.id.btnRegister)
            waitFor { lastToast() == getString(R.string.account_register_failed) }

            click(R.id.rbReset)
            type(R.id.editResetEmail, "ann@example.com")
            typeCode(R.id.verifyResetCode, "000000")
            type(R.id.editResetPassword, "newpass1")
            click(R.id.btnResetPassword)
            waitFor { lastToast() == "wrong verification code" }
            assertNull(nextStarted())
        }
        assertFalse(accountBundle().alreadyLogin())
        // The reset must not have changed the password: logging in with the new one is still
        // refused, with meta code 400.
        assertEquals(400, ServerKit.call("POST", "auth/user/login",
            ServerKit.json("username" to "ann@example.com", "password" to "newpass1"))["meta"].asJsonObject["code"].asInt)
    }

    @Test
    fun `phone number and code log in`() {
        login().apply {
            click(R.id.rbLoginPhone)
            type(R.id.editPhoneNumber, "+15550100")
            click(R.id.btnSendPhoneCode)
            // The code only exists once the app's send request has reached the server, so the test
            // waits before reading it back.
            waitFor { StubServer.lastCode("+15550100") != null }
            typeCode(R.id.verifyPhoneCode, StubServer.lastCode("+15550100"))
            click(R.id.btnLoginPhone)
            assertWentHome()
        }
    }

    @Test
    fun `register with the emailed code logs in`() {
        login().apply {
            click(R.id.rbRegister)
            type(R.id.editRegisterEmail, "bob@example.com")
            type(R.id.editRegisterPassword, "secret12")
            click(R.id.btnSendRegisterCode)
            waitFor { StubServer.lastCode("bob@example.com") != null }
            typeCode(R.id.verifyRegisterCode, StubServer.lastCode("bob@example.com"))
            click(R.id.btnRegister)
            assertWentHome()
        }
    }

    @Test
    fun `registering an existing account logs into it`() {
        ServerKit.register("bob@example.com", "secret12")
        login().apply {
            click(R.id.rbRegister)
            type(R.id.editRegisterEmail, "bob@example.com")
            type(R.id.editRegisterPassword, "secret12")
            // No code was sent here, yet the test expects the login to succeed because the account
            // already exists with this password.
            typeCode(R.id.verifyRegisterCode, "123456")
            click(R.id.btnRegister)
            assertWentHome()
        }
    }

    @Test
    fun `a reset password logs in`() {
        ServerKit.register("cat@example.com", "oldpass1")
        // Registering already left a code for this address, so the wait below compares against it
        // to avoid typing the stale code.
        val registerCode = StubServer.lastCode("cat@example.com")
        login().apply {
            click(R.id.rbReset)
            type(R.id.editResetEmail, "cat@example.com")
            click(R.id.btnSendResetCode)
            waitFor { StubServer.lastCode("cat@example.com") != registerCode }
            typeCode(R.id.verifyResetCode, StubServer.lastCode("cat@example.com"))
            type(R.id.editResetPassword, "newpass1")
            click(R.id.btnResetPassword)
            // A successful reset switches the screen back to email login; the check is the email
            // radio button becoming the checked one.
            waitFor { findViewById<RadioGroup>(R.id.rgLoginMode).checkedRadioButtonId == R.id.rbLoginEmail }

            // Only the password is typed, so this step relies on the email field still holding the
            // address just reset.
            type(R.id.editLoginPassword, "newpass1")
            click(R.id.btnLoginEmail)
            assertWentHome()
        }
    }

    @Test
    fun `code boxes of a password type hide what is typed`() {
        for (type in listOf("numberPassword", "textPassword")) {
            // Each pass builds a fresh view whose inputType attribute is one password type, and
            // both types must hide the typed text.
            val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.inputType, type).build()
            val box = VerifyCodeView(login(), attrs).getChildAt(0) as EditText
            // The type is passed as the assertion message, so a failure names which input type
            // left its first box readable.
            assertTrue(type, box.transformationMethod is PasswordTransformationMethod)
        }
    }
}
