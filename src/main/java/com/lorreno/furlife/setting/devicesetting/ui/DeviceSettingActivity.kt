package com.lorreno.furlife.setting.devicesetting.ui

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.widget.initCommonToolbar
import com.marcinmoskala.activitystarter.argExtra

/**
 * Hosts the key finder's settings graph; its fragments read the mac through IDeviceSettingView.
 */
@MakeActivityStarter
class DeviceSettingActivity : AppCompatActivity(), IDeviceSettingView {

    /**
     * Filled from the intent by the generated starter.
     */
    @get:Arg
    var mac: String? by argExtra(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_setting)
        initCommonToolbar()
    }

    /**
     * Never null: a missing extra gives an empty string.
     */
    override fun getDeviceMac(): String = mac ?: ""

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up goes through the back dispatcher, so the fragments' back handling applies.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
