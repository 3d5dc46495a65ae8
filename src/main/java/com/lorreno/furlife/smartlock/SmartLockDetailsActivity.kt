/*
 * Titles the screen with the device name looked up by mac and adds the detail fragment on first
 * creation only. The settings menu item starts hidden; the fragment calls updateOptionsMenu, which
 * stores the flag and invalidates the menu so onPrepareOptionsMenu applies it. The settings item
 * opens SmartLockDeviceSettingActivity at its settings screen, and Up finishes.
 */
package com.lorreno.furlife.smartlock

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.setting.devicesetting.model.SmartLockDeviceSettingStartDestination
import com.lorreno.furlife.setting.devicesetting.ui.SmartLockDeviceSettingActivityStarter
import com.lorreno.furlife.smartlock.ui.SmartLockDetailsFragmentStarter
import com.lorreno.furlife.widget.initCommonToolbar
import com.marcinmoskala.activitystarter.argExtra
import org.koin.android.ext.android.inject

/**
 * Hosts SmartLockDetailsFragment; the settings entry is hidden for a sharee.
 */
@MakeActivityStarter
class SmartLockDetailsActivity : AppCompatActivity() {

    /**
     * Required argument with no default value.
     */
    @Arg
    var mac: String by argExtra()
    private val deviceBundle: IDeviceBundle by inject()

    /**
     * Starts false, so the settings item stays hidden until the fragment reports.
     */
    private var showSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_lock_details)
        initCommonToolbar()
        title = deviceBundle.currentDevice(mac).name

        // After recreation the fragment manager restores the fragment, so it is not replaced by a
        // fresh one.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment before onCreate returns.
            supportFragmentManager.beginTransaction()
                .replace(R.id.detailContainer, SmartLockDetailsFragmentStarter.newInstance(mac))
                .commitNow()
        }
    }

    /**
     * Called by the fragment once it knows whether the lock is the user's own.
     */
    fun updateOptionsMenu(show: Boolean) {
        showSettings = show
        // Invalidating makes the system call onPrepareOptionsMenu again with the new flag.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_device_detail, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // When the menu lacks the item, the safe call does nothing.
        menu.findItem(R.id.action_device_setting)?.isVisible = showSettings
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_device_setting -> {
                // The settings destination is passed explicitly, so the graph opens at the
                // settings and not at the share list.
                SmartLockDeviceSettingActivityStarter.start(this, mac,
                    SmartLockDeviceSettingStartDestination.SMART_LOCK_DEVICE_SETTING)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
