/*
 * Shows one connected key-finder device, chosen by the mac argument: its avatar, battery, name and
 * link status, plus a button that toggles the device's find-key state. Each onStart makes a new
 * cached lookup through the injected device bundle and splits it into three main-thread
 * subscriptions that all end at ON_STOP. Button clicks instead reuse a cached lookup made once in
 * onActivityCreated.
 */
package com.lorreno.furlife.find.ui

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.find.ui.view.NameStatusLabelView
import com.lorreno.furlife.widget.AvatarView
import com.lorreno.furlife.widget.BatteryTextView
import com.marcinmoskala.activitystarter.argExtra
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.inject

@MakeActivityStarter
class FindConnectedFragment : Fragment() {

    /**
     * Read from the fragment arguments; it is the only key used for every device lookup here.
     */
    @Arg
    var mac: String by argExtra()
    private val deviceBundle by inject<IDeviceBundle>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.find_connected_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // cache() runs the lookup once and replays the found device to later subscribers, so
        // repeated clicks do not search again. The cast runs inside the stream, so a device that
        // is not a KeyFinderDevice arrives as an error there.
        val deviceCache = deviceBundle.find(mac)
            .cache()
            .map { it as KeyFinderDevice }

        // Sets the name and status text sizes (32f and 20f) before any name or status is shown.
        view!!.findViewById<NameStatusLabelView>(R.id.nameStatusFindItem)
            .setNameStatusSize(32f, 20f)

        view!!.findViewById<Button>(R.id.btnFindDevice)
            .setOnClickListener {
                // Every click adds its own subscription, which ends at the next ON_STOP. Lookup
                // and cast errors are only logged.
                deviceCache
                    .observeOn(AndroidSchedulers.mainThread())
                    .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
                    .subscribe(
                        {
                            // The button label is not changed here; the status stream subscribed
                            // in onStart updates it.
                            it.findBundle.toggleFindKey()
                        },
                        {
                            Logger.e(it, "  device.findBundle.toggleFindKey()  ")
                        }
                    )
            }
    }

    override fun onStart() {
        super.onStart()

        // The three chains below share this cached lookup, so the device is found once per start.
        val deviceCache = deviceBundle.find(mac).cache()
        deviceCache
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .map { it as KeyFinderDevice }
            .subscribe { device ->
                view!!.findViewById<AvatarView>(R.id.avatarConnected)
                    .renderByDevice(this, device)
                view!!.findViewById<BatteryTextView>(R.id.imageLowBattery)
                    .showBattery(device.deviceSettingBundle.getBatteryPercent())
                view!!.findViewById<BatteryTextView>(R.id.tvLowBattery)
                    .showIfLowBattery(device.deviceSettingBundle.getBatteryPercent())
            }

        // Switches from the single device to its ongoing find-key status. true shows "done" and
        // false shows "find".
        deviceCache
            .map { it as KeyFinderDevice }
            .flatMapObservable { it.findBundle.obtainFindKeyStatusStream() }
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe {
                view!!.findViewById<Button>(R.id.btnFindDevice)
                    .text = getString(if (it) R.string.done else R.string.find)
            }

        deviceCache
            .map { it as KeyFinderDevice }
            .flatMapObservable { device ->
                device.obtainLinkStateBundle().obtainLinkStateStream().map {
                    Pair(device.name, it.strStatus)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe {
                view!!.findViewById<NameStatusLabelView>(R.id.nameStatusFindItem)
                    .showNameAndStatus(it.first, it.second)
            }
    }
}
