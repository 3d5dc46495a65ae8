/*
 * Base screen for a device's detail that swaps its content between a connected page and a
 * disconnected page as the device's link state changes. Subclasses supply the two fragments and
 * the settings launch. onCreate looks up the device by the mac extra, titles the screen with its
 * name and subscribes to its link-state stream until destruction. Each emission replaces the
 * fragment in detailContainer.
 */
package com.lorreno.furlife.device.ui

import activitystarter.Arg
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.linkstate.ILinkStatable
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.widget.initCommonToolbar
import com.marcinmoskala.activitystarter.argExtra
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.inject

/**
 * A BLE device's detail: the connected page while its link is up, the disconnected (map) page
 * otherwise, and a menu to the device's settings.
 */
abstract class DeviceDetailActivity(@LayoutRes private val layoutId: Int) : AppCompatActivity() {

    /**
     * Read from the launching intent's extras; the device lookup, both fragments and the settings
     * launch all use this value.
     */
    @Arg
    var mac: String by argExtra()
    private val deviceBundle: IDeviceBundle by inject()

    protected abstract fun connectedFragment(mac: String): Fragment
    protected abstract fun disconnectedFragment(mac: String): Fragment
    protected abstract fun startSetting(mac: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initCommonToolbar()

        // The device found for mac must implement ILinkStatable, because the cast below throws
        // otherwise.
        val device = deviceBundle.currentDevice(mac)
        title = device.name
        // The page follows the link state for as long as the screen lives.
        (device as ILinkStatable).obtainLinkStateBundle().obtainLinkStateStream()
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { showFragmentByLinkState(it) }
    }

    /**
     * Each status builds a new fragment, so a repeated CONNECTED also replaces the page.
     * commitNowAllowingStateLoss runs the swap at once and does not fail when a status arrives
     * after the state was saved.
     */
    private fun showFragmentByLinkState(status: LinkStatus) {
        val fragment = if (status == LinkStatus.CONNECTED) connectedFragment(mac) else disconnectedFragment(mac)
        supportFragmentManager.beginTransaction()
            .replace(R.id.detailContainer, fragment)
            .commitNowAllowingStateLoss()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_device_detail, menu)
        return true
    }

    /**
     * Up finishes the screen, and the settings item hands the mac to the subclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_device_setting -> {
                startSetting(mac)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
