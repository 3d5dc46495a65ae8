/*
 * Shows the account's email and name, read once in onCreate, and logs out when the button is
 * tapped. Up only finishes this screen. On a successful log out the login screen starts in a
 * cleared task; on failure a toast appears only for an ApiException.
 */
package com.lorreno.furlife.setting.systemsetting.ui

import activitystarter.MakeActivityStarter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import com.lorreno.furlife.R
import com.lorreno.furlife.account.IAccountBundle
import com.lorreno.furlife.account.ui.LoginLauncherActivityStarter
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.initCommonToolbar
import com.lorreno.furlife.widget.showToast
import com.lorreno.usuallib.net.ApiException
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent

import kotlinx.android.synthetic.main.activity_system_setting.*

import org.koin.android.ext.android.inject

/**
 * The account (email and name) and log out.
 */
@MakeActivityStarter
class SystemSettingActivity : AppCompatActivity() {

    private val accountBundle: IAccountBundle by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_setting)
        initCommonToolbar()
        setTitle(R.string.system_setting_title)

        // Read once; the values are not refreshed while the screen stays open.
        tvAccountEmail.text = accountBundle.getUserEmail()
        tvAccountName.text = accountBundle.getUserName()

        btnLogout.setOnClickListener { logout() }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Finishes instead of navigating to a parent screen; true tells the system the event was
        // handled.
        finish()
        return true
    }

    /**
     * The login screen replaces every screen once the server has ended the session.
     */
    @SuppressLint("CheckResult")
    private fun logout() {
        accountBundle.logout()
            .compose(Transformers.asyncAndWaiting<Any>())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribe({
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK,
                // so both are passed.
                LoginLauncherActivityStarter.startWithFlags(
                    this, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            }, {
                // Network errors were shown by ApiState.
                if (it is ApiException) showToast(it.message ?: getString(R.string.account_request_failed))
            })
    }
}
