package com.lorreno.furlife.find.ui

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.setting.devicesetting.ui.DeviceSettingActivityStarter
import com.lorreno.furlife.widget.initCommonToolbar
import com.marcinmoskala.activitystarter.argExtra
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.inject

/**
 * A key finder's detail: the connected page while its link is up, the disconnected (map) page
 * otherwise.
 */
@MakeActivityStarter
class FindDetailActivity : AppCompatActivity() {

    @Arg
    var mac: String by argExtra()
    private val deviceBundle: IDeviceBundle by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_detail)
        initCommonToolbar()

        val device = deviceBundle.currentDevice(mac) as KeyFinderDevice
        title = device.name
        // The page follows the link state for as long as the screen lives.
        device.obtainLinkStateBundle().obtainLinkStateStream()
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { showFragmentByLinkState(it) }
    }

    private fun showFragmentByLinkState(status: LinkStatus) {
        val fragment = if (status == LinkStatus.CONNECTED)
            FindConnectedFragmentStarter.newInstance(mac) else FindDisconnectedFragmentStarter.newInstance(mac)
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
                DeviceSettingActivityStarter.start(this, mac)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
