package com.lorreno.furlife.account

import com.lorreno.furlife.AppTest
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.account.ui.LoginLauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun `a new user sees the login screen`() {
        val activity = launch(LoginLauncherActivity::class.java).get()
        assertNotNull(activity.findViewById(R.id.btnLoginEmail))
        assertNull(activity.nextStarted())
    }
}
