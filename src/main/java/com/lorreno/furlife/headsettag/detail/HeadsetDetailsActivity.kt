package com.lorreno.furlife.headsettag.detail

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.headsettag.detail.ui.HeadsetConnectedFragmentStarter
import com.lorreno.furlife.headsettag.detail.ui.HeadsetDisconnectedFragmentStarter
import com.lorreno.furlife.headsettag.device.BaseusTagDevice
import com.lorreno.furlife.headsettag.setting.HeadsetSettingActivityStarter
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.widget.initCommonToolbar
import com.marcinmoskala.activitystarter.argExtra
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.inject

/**
 * A headset tag pair's detail: the connected page while either side is linked, the disconnected
 * (map) page otherwise.
 */
@MakeActivityStarter
class HeadsetDetailsActivity : AppCompatActivity() {

    @Arg
    var mac: String by argExtra()
    private val deviceBundle: IDeviceBundle by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_headset_details)
        initCommonToolbar()

        val device = deviceBundle.currentDevice(mac) as BaseusTagDevice
        title = device.name
        device.obtainLinkStateBundle().obtainLinkStateStream()
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { showFragmentByLinkState(it) }
    }

    private fun showFragmentByLinkState(status: LinkStatus) {
        val fragment = if (status == LinkStatus.CONNECTED)
            HeadsetConnectedFragmentStarter.newInstance(mac) else HeadsetDisconnectedFragmentStarter.newInstance(mac)
        supportFragmentManager.beginTransaction()
            .replace(R.id.detailContainer, fragment)
            .commitNowAllowingStateLoss()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_device_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_device_setting -> {
                HeadsetSettingActivityStarter.start(this, mac)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
