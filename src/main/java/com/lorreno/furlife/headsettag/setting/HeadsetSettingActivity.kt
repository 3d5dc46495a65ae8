/*
 * Settings screen for a headset tag that takes the mac from its intent and serves it to the hosted
 * fragment. It adds HeadsetSettingFragment on a first start and routes the toolbar's Up through
 * the back press.
 */
package com.lorreno.furlife.headsettag.setting

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.headsettag.setting.ui.HeadsetSettingFragment
import com.lorreno.furlife.setting.devicesetting.ui.IDeviceSettingView
import com.lorreno.furlife.widget.initCommonToolbar
import com.marcinmoskala.activitystarter.argExtra

/**
 * Hosts HeadsetSettingFragment, which reads the mac from here through IDeviceSettingView.
 */
@MakeActivityStarter
class HeadsetSettingActivity : AppCompatActivity(), IDeviceSettingView {

    @Arg
    var mac: String by argExtra()

    override fun getDeviceMac(): String = mac

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_headset_setting)
        initCommonToolbar()

        // After recreation the fragment manager restores the fragment, so this runs only on a
        // first start; a replace at that point would swap the restored fragment for a new one.
        // commitNow attaches the fragment before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settingContainer, HeadsetSettingFragment())
                .commitNow()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes through the back press, so the fragment saves a changed name first.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
