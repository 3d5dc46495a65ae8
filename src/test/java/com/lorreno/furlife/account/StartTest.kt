/*
 * Checks where the launcher activity leads: with no session it stays on the login form and starts
 * nothing. With a stored session it forwards to the home screen and finishes itself. The second
 * test imitates a fresh app start by stopping Koin and running the application's onCreate again,
 * so only what was persisted can carry the session.
 */
package com.lorreno.furlife.account

import com.lorreno.furlife.AppTest
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.account.ui.LoginLauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import com.lorreno.furlife.smartlock.ServerKit

class StartTest : AppTest() {

    @Test
    fun `a new user sees the login screen`() {
        val activity = launch(LoginLauncherActivity::class.java).get()
        assertNotNull(activity.findViewById(R.id.btnLoginEmail))
        // Nothing else may be started, so the login form is the screen the user keeps.
        assertNull(activity.nextStarted())
    }

    @Test
    fun `a user logged in on an earlier run goes on to the home screen`() {
        ServerKit.register("ann@example.com")
        logIn("ann@example.com")
        // The app starts again: a new Koin graph and every init, from what the last run stored.
        stopKoin()
        // onCreate runs again on the same application object, starting a new Koin graph from the
        // stored state.
        RuntimeEnvironment.getApplication().onCreate()
        val activity = launch(LoginLauncherActivity::class.java).get()
        assertEquals(MainActivity::class.java.name, activity.nextStarted()?.component?.className)
        assertTrue(activity.isFinishing)
    }
}
