package com.lorreno.furlife.headsettag.detail

import activitystarter.MakeActivityStarter
import com.lorreno.furlife.R
import com.lorreno.furlife.device.ui.DeviceDetailActivity
import com.lorreno.furlife.headsettag.detail.ui.HeadsetConnectedFragmentStarter
import com.lorreno.furlife.headsettag.detail.ui.HeadsetDisconnectedFragmentStarter
import com.lorreno.furlife.headsettag.setting.HeadsetSettingActivityStarter

/**
 * A headset tag pair's detail: the connected page while either side is linked, the disconnected
 * (map) page otherwise.
 */
@MakeActivityStarter
class HeadsetDetailsActivity : DeviceDetailActivity(R.layout.activity_headset_details) {

    /**
     * This class only picks the pages; which side counts as linked comes from the device's link
     * state.
     */
    override fun connectedFragment(mac: String) = HeadsetConnectedFragmentStarter.newInstance(mac)

    override fun disconnectedFragment(mac: String) = HeadsetDisconnectedFragmentStarter.newInstance(mac)

    /**
     * Opens the headset's own settings screen, not the common device settings screen that
     * FindDetailActivity uses.
     */
    override fun startSetting(mac: String) = HeadsetSettingActivityStarter.start(this, mac)
}
