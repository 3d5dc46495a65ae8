package com.lorreno.furlife.find.ui

import activitystarter.MakeActivityStarter
import com.lorreno.furlife.R
import com.lorreno.furlife.device.ui.DeviceDetailActivity
import com.lorreno.furlife.setting.devicesetting.ui.DeviceSettingActivityStarter

/**
 * A key finder's detail: the connected page while its link is up, the disconnected (map) page
 * otherwise.
 */
@MakeActivityStarter
class FindDetailActivity : DeviceDetailActivity(R.layout.activity_find_detail) {

    /**
     * Each link change creates a fresh page through these starters, using the mac the activity was
     * started with.
     */
    override fun connectedFragment(mac: String) = FindConnectedFragmentStarter.newInstance(mac)

    override fun disconnectedFragment(mac: String) = FindDisconnectedFragmentStarter.newInstance(mac)

    /**
     * Opens the common device settings screen.
     */
    override fun startSetting(mac: String) = DeviceSettingActivityStarter.start(this, mac)
}
