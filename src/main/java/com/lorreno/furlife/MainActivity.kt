/*
 * Home screen that syncs all devices from the server, then stops the refresh spinner and adds the
 * main container fragment once. Syncs start from pull-to-refresh and from onResume, and onResume
 * is throttled to one sync per five seconds. A one-second Bluetooth poll opens the permission
 * prompt each time Bluetooth turns off. The toolbar home button opens system settings, and the add
 * action opens device binding.
 */
package com.lorreno.furlife

import activitystarter.MakeActivityStarter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import com.lorreno.furlife.bind.ui.BindDeviceActivityStarter
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.domain.PhoneCallManager
import com.lorreno.furlife.device.ui.MainContainerFragment
import com.lorreno.furlife.permission.ui.PermissionPromptActivityStarter
import com.lorreno.furlife.permission.util.BluetoothCheckUtil
import com.lorreno.furlife.setting.systemsetting.ui.SystemSettingActivityStarter
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.initCommonToolbar
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import org.koin.android.ext.android.inject

@MakeActivityStarter
class MainActivity : AppCompatActivity() {

    /**
     * Makes showFragment act only once. onNewIntent clears it, so the next finished sync replaces
     * the fragment with a new instance.
     */
    private var hasInit = false

    /**
     * Set only by the onResume path. Starting at 0 means the first onResume always loads.
     */
    private var lastLoadTime = 0L

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initCommonToolbar(R.drawable.ic_main_home)
        setTitle(R.string.main_title)

        swipeRefreshLayout.setOnRefreshListener {
            loadDataFromServer()
        }
        // Keeps the spinner visible from creation until the first sync finishes.
        swipeRefreshLayout.isRefreshing = true

        checkPermissionAndSwitch()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PhoneCallManager.cancelAll()
        hasInit = false
    }

    override fun onResume() {
        super.onResume()
        loadDataOver5Seconds()
    }

    private fun loadDataOver5Seconds() {
        // Example: a load at t=0 s skips a resume at t=3 s, and a resume at t=6 s loads again.
        // Pull-to-refresh does not update this timestamp.
        if (System.currentTimeMillis() - lastLoadTime > TimeUnit.SECONDS.toMillis(5)) {
            lastLoadTime = System.currentTimeMillis()
            loadDataFromServer()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadDataFromServer() {
        // onErrorComplete turns a failed sync into completion, so the spinner still stops and the
        // fragment still appears. bindUntilEvent drops the result once the activity is destroyed.
        deviceBundle.syncAllDevice().onErrorComplete()
            .compose(Transformers.async<Any>())
            .bindUntilEvent(
                this,
                Lifecycle.Event.ON_DESTROY
            ).subscribe {
                swipeRefreshLayout.isRefreshing = false
                showFragment()
            }
    }

    private fun checkPermissionAndSwitch() {
        // Polls Bluetooth every second. distinctUntilChanged opens the prompt only when the state
        // turns off, not every tick. The poll ends with this activity.
        Observable.interval(1, TimeUnit.SECONDS)
            .map { BluetoothCheckUtil.checkBluetoothIsOpen() }
            .startWith(BluetoothCheckUtil.checkBluetoothIsOpen())
            .distinctUntilChanged()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { isOpen ->
                if (!isOpen) {
                    PermissionPromptActivityStarter.start(this)
                }
            }
    }

    /**
     * Koin resolves this lazily on first access, which happens inside loadDataFromServer.
     */
    private val deviceBundle: IDeviceBundle by inject()

    private fun showFragment() {
        if (hasInit) {
            return
        }
        hasInit = true
        // The sync finishes asynchronously and may land after state is saved. This commit runs at
        // once and tolerates that case instead of throwing.
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainContentLayout, MainContainerFragment.newInstance())
            .commitNowAllowingStateLoss()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                SystemSettingActivityStarter.start(this)
                true
            }
            R.id.main_action_add -> {
                BindDeviceActivityStarter.start(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
