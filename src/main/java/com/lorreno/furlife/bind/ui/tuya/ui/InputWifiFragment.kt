/*
 * Collects the Wi-Fi name and password a device should join, using an activity-scoped
 * SharedDeviceVM that it shares with the Wi-Fi picker screen. onCreate seeds the VM with the
 * phone's current SSID, and a LiveData observer copies whichever SSID the VM holds into the name
 * field. Confirm checks that neither field is empty, then asks the injected binder for pre-bind
 * options in the background. On success it stores those options in the VM and navigates to a
 * connect screen chosen by the VM's bind mode, passing the name and password as navigation
 * arguments.
 */
package com.lorreno.furlife.bind.ui.tuya.ui

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.lorreno.connection.api.ITuyaBinder
import com.lorreno.furlife.R
import com.lorreno.furlife.account.util.getString
import com.lorreno.furlife.bind.ui.tuya.BindMode
import com.lorreno.furlife.bind.ui.tuya.ui.viewmodel.SharedDeviceVM
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.util.wifi.WifiHelper
import com.lorreno.furlife.widget.setTitle
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_tuya_input_wifi.*
import org.koin.android.ext.android.inject

class InputWifiFragment : Fragment() {

    /**
     * Koin resolves the binder lazily, so the lookup happens on first use in confirmWifi, not when
     * the fragment is built.
     */
    private val binder: ITuyaBinder by inject()


    private lateinit var sharedDeviceVM: SharedDeviceVM


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Getting the VM through the activity returns the same instance SelectWifiFragment gets,
        // which is how a picked SSID reaches this screen; with no activity attached this throws.
        sharedDeviceVM = activity?.run {
            ViewModelProviders.of(this).get(SharedDeviceVM::class.java)
        } ?: throw Exception("Invalid Activity")
        // The seed runs in onCreate, not onViewCreated, so when the picker pops back and only the
        // view is rebuilt, the picked SSID is not replaced by the current one.
        sharedDeviceVM.updateWifiInfo(WifiHelper.getCurrentSSID())

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tuya_input_wifi, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getTitleByStep())
        setClicks()
        // Each SSID the VM emits, seeded or picked, replaces the name and blanks the password, so
        // a password typed for another network is not kept.
        sharedDeviceVM.connectWifiInfo.observe(this, Observer {
            editWifiName.setText(it)
            //clear password
            editWifiPassword.setText("")
        })
    }

    private fun setClicks() {

        btnConfirmWifi.setOnClickListener {

            confirmWifi()

        }

        imgSwitchWifi.setOnClickListener {
            findNavController().navigate(R.id.action_inputWifiFragment_to_selectWifiFragment)
        }

        imgEye.setOnClickListener {
            // Any tag other than "show", including none, counts as hidden, so the first tap
            // switches to the visible-password type.
            if (editWifiPassword.tag == "show") {
                editWifiPassword.tag = "hide"
                imgEye.setImageResource(R.drawable.ic_eye_close)
                // The password variation only masks input when combined with TYPE_CLASS_TEXT, so
                // both flags are set in each branch.
                editWifiPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            } else {
                editWifiPassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                editWifiPassword.tag = "show"
                imgEye.setImageResource(R.drawable.ic_eye_open)
            }
        }
    }

    private fun confirmWifi() {
        val wifiName = editWifiName.text

        // An empty name shows a toast and returns before the binder is called; the password check
        // below works the same way.
        if (wifiName.isEmpty()) {

            Toast.makeText(requireActivity(), R.string.input_wifi_name, Toast.LENGTH_SHORT)
                    .show()
            return
        }

        val wifiPass = editWifiPassword.text

        if (wifiPass.isEmpty()) {

            Toast.makeText(requireActivity(), R.string.account_enter_password, Toast.LENGTH_SHORT)
                    .show()
            return
        }

        // The subscription is disposed at ON_STOP, so a result that arrives after the screen is
        // left neither stores options nor navigates. An error only shows a retry toast and leaves
        // the form filled in.
        binder.ready2Bind()
                .compose(Transformers.asyncAndWaiting())
                .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
                .subscribe(Consumer {
                    // The options go into the shared VM before navigating, so the next screen can
                    // read them from there.
                    sharedDeviceVM.updatePreBindOpts(it)
                    performNaviToNext()
                }, Consumer {
                    Toast.makeText(this.requireActivity(),R.string.connect_error_and_retry,Toast.LENGTH_SHORT).show()
                })
    }

    private fun performNaviToNext() {

        // HOTSPOT mode opens the device-Wi-Fi screen, and any other mode opens the Tuya device
        // connect screen; both get the same two arguments.
        when (sharedDeviceVM.getBindMOde()) {
            BindMode.HOTSPOT -> {
                val action = InputWifiFragmentDirections.actionInputWifiFragmentToConnectDeviceWifiFragment()
                // The fields are read again here at navigation time, not taken from the values
                // checked in confirmWifi.
                action.setWifiName(editWifiName.getString())
                action.setWifiPassword(editWifiPassword.getString())
                findNavController().navigate(action)
            }
            else ->{
                val action = InputWifiFragmentDirections.actionInputWifiFragmentToConnectTuyaDeviceFragment()
                action.setWifiName(editWifiName.getString())
                action.setWifiPassword(editWifiPassword.getString())
                findNavController().navigate(action)
            }
        }

    }


    /**
     * The title is the input_wifi text followed by the bind mode's suffix for step 1.
     */
    private fun getTitleByStep(): String {
        return StringBuilder().let {
            it.append(getString(R.string.input_wifi))
                    .append(sharedDeviceVM.getBindMOde().getSuffixByStep(1))
            it.toString()
        }
    }
}
