/*
 * Inflates the settings graph in code instead of from the layout, so its start destination can be
 * chosen from the startDestination argument before the graph is set. SMART_LOCK_DEVICE_SHARE opens
 * DeviceShareFragment; any other value, null included, opens SmartLockDeviceSettingFragment.
 * Fragments in the graph get the mac through getDeviceMac, which returns an empty string when no
 * mac was passed.
 */
package com.lorreno.furlife.setting.devicesetting.ui

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.model.SmartLockDeviceSettingStartDestination
import com.lorreno.furlife.widget.initCommonToolbar
import com.marcinmoskala.activitystarter.argExtra

/**
 * Hosts the smart lock's settings graph, starting at the settings or at the share list as the
 * starter asks.
 */
@MakeActivityStarter
class SmartLockDeviceSettingActivity : AppCompatActivity(), IDeviceSettingView {

    @get:Arg
    var mac: String? by argExtra(null)

    @get:Arg
    var startDestination: SmartLockDeviceSettingStartDestination? by argExtra(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_lock_device_setting)
        initCommonToolbar()

        val navController = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        val graph = navController.navInflater.inflate(R.xml.nav_smart_lock_device_setting)
        // For example, a null argument or SMART_LOCK_DEVICE_SETTING both fall to the else branch
        // and start at the settings screen.
        graph.startDestination = when (startDestination) {
            SmartLockDeviceSettingStartDestination.SMART_LOCK_DEVICE_SHARE -> R.id.DeviceShareFragment
            else -> R.id.SmartLockDeviceSettingFragment
        }
        // The graph is assigned only after its start destination is changed, since setting it
        // shows the start destination at once.
        navController.graph = graph
    }

    override fun getDeviceMac(): String = mac ?: ""

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up goes through the back dispatcher, so the settings fragment's callback can save a
            // changed name before leaving.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
