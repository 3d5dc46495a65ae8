/*
 * Shows the step of the device-binding flow where the user joins the device's own Wi-Fi network,
 * and moves on once the phone is seen on that network. onCreate fetches the activity-scoped
 * SharedDeviceVM, which supplies the bind mode for the title suffix. onStart watches Wi-Fi
 * connection changes until onStop. A matching connection navigates to the next step, carrying the
 * Wi-Fi name and password received as navigation arguments. The button only opens the system Wi-Fi
 * settings, where the user switches networks.
 */
package com.lorreno.furlife.bind.ui.tuya.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.ui.tuya.ui.viewmodel.SharedDeviceVM
import com.lorreno.furlife.util.wifi.IWifiMatcher
import com.lorreno.furlife.util.wifi.WifiHelper
import com.lorreno.furlife.widget.setTitle
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers

class ConnectDeviceWifiFragment : Fragment() {
    private val args: ConnectDeviceWifiFragmentArgs by navArgs()
    private lateinit var sharedDeviceVM: SharedDeviceVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the view model to the activity lets the fragments of the flow share one
        // SharedDeviceVM; it throws if the fragment has no activity.
        sharedDeviceVM = ViewModelProviders.of(
            activity
                ?: throw Exception("Invalid Activity")
        ).get(SharedDeviceVM::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_tuya_connect_wifi, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(getTitleByStep())
        setClicks()
    }

    /**
     * The watch is set up on every start and dropped at ON_STOP, so it resumes when the user comes
     * back from the system settings screen.
     */
    override fun onStart() {
        super.onStart()
        // Proceed once the phone is connected to a network whose SSID contains "SmartLife"
        WifiHelper.wifiConnChanges(object : IWifiMatcher {
            override fun isMatch(newSSID: String): Boolean = newSSID.contains("SmartLife")
        })
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this@ConnectDeviceWifiFragment, Lifecycle.Event.ON_STOP)
            .subscribe { b: Boolean ->
                if (b)
                    // Only true emissions navigate; false ones are ignored and the screen keeps
                    // waiting.
                    performConnectWifiSuccess()
            }
    }

    private fun setClicks() {
        requireView().findViewById<Button>(R.id.btnConnectWifi).setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    private fun performConnectWifiSuccess() {
        findNavController().navigate(
            ConnectDeviceWifiFragmentDirections.actionConnectDeviceWifiFragmentToConnectTuyaDeviceFragment().apply {
                // The credentials are passed on unchanged for the following step.
                wifiName = args.wifiName
                wifiPassword = args.wifiPassword
            })
    }

    /**
     * The title is the base string plus the bind mode's suffix for step 2 of the flow.
     */
    private fun getTitleByStep() = getString(R.string.connect_device_wifi) +
            sharedDeviceVM.getBindMOde().getSuffixByStep(2)
}
