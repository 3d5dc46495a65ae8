/*
 * Shows the settings of one device, found by the MAC address that the host activity supplies. A
 * view model loads the device, and each loaded device fills the setting view and the MAC/firmware
 * label. A link-state subscription then sets what the alert entry does when tapped. The device
 * field is set by the observer and read by device removal and by the back-press name save, and
 * both of these do nothing useful until a device has loaded. Back is intercepted so the activity
 * finishes only after an edited name is saved or when nothing changed.
 */
package com.lorreno.furlife.setting.devicesetting.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import com.lorreno.furlife.MainActivityStarter
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.setting.devicesetting.ui.widget.FinderSettingView
import com.lorreno.furlife.setting.devicesetting.viewmodels.DeviceSettingViewModel
import com.lorreno.furlife.setting.util.InjectorUtils
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.alertError
import com.lorreno.furlife.widget.showToast
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import org.jetbrains.anko.alert
import org.koin.android.ext.android.inject

class DeviceSettingFragment : Fragment() {
    private val deviceBundle: IDeviceBundle by inject()

    private lateinit var viewModel: DeviceSettingViewModel
    /**
     * Stays null when the host activity does not implement IDeviceSettingView, and then no view
     * model is created.
     */
    private var mac: String? = null
    /**
     * Null until the view model first emits a non-null device. Each later emission replaces it.
     */
    private var device: KeyFinderDevice? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? IDeviceSettingView)?.let { mac = it.getDeviceMac() }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_device_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(R.string.label_device_settings)
        // Back saves a changed device name before leaving
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                deviceNameIsChanged()
            }
        })

        // This return comes after the back callback is registered, so back still works without a
        // MAC: device stays null and the screen just exits.
        mac?: return

        val factory = InjectorUtils.provideDeviceSettingViewModelFactory(deviceBundle)
        viewModel = ViewModelProviders.of(this, factory).get(DeviceSettingViewModel::class.java)
        viewModel.getDeviceData().observe(this, Observer { device ->
            device?.let {
                // Each emission stores the device, redraws its info and opens a new link-state
                // subscription.
                this.device = it as KeyFinderDevice
                this.device?.let { device -> setDeviceInfo(device) }
                this.device?.let { updateSettingState(it) }
            }
        })
        // The load is requested after the observer is attached, so the observer receives the
        // result.
        viewModel.getCurrentDevice(mac!!)

        view.findViewById<Button>(R.id.tvRemoveDevice).setOnClickListener {
            confirmRemoveDevice()
        }
    }

    @SuppressLint("CheckResult")
    private fun updateSettingState(device: KeyFinderDevice) {
        // The stream runs through the async transformer and is disposed at ON_STOP.
        device.obtainLinkStateBundle()
                .obtainLinkStateStream()
                .compose(Transformers.async())
                .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
                .subscribe({
                    // Each status replaces the alert click listener. CONNECTED opens the alert
                    // screen, and any other status makes the tap show the connect tip.
                    if (it == LinkStatus.CONNECTED) {
                        view!!.findViewById<FinderSettingView>(R.id.deviceSettingView).also {v->
                            v.setAlertOnClickListener {
                                // Here `it` is the clicked view, which is used to find the nav
                                // controller.
                                it.findNavController().navigate(R.id.action_DeviceSettingFragment_to_DeviceAlertFragment)
                            }
                        }
                    } else {
                        view!!.findViewById<FinderSettingView>(R.id.deviceSettingView).also {v->
                            v.setAlertOnClickListener {
                                showToast(resources.getString(R.string.connect_device_tip))
                            }
                        }
                    }
                }, {
                    Logger.e(it.message ?: "")
                })
    }

    private fun confirmRemoveDevice() {
        val remove = getString(R.string.remove)
        val cancel = getString(R.string.cancel)
        val msg = getString(R.string.remove_device_msg)
        val title = getString(R.string.remove_device_title)
        // The negative button only dismisses the dialog.
        requireActivity().alert(msg, title) {
            positiveButton(remove) {
                removeDevice()
            }
            negativeButton(cancel) {
            }
        }.show()
    }

    @SuppressLint("CheckResult")
    internal fun removeDevice() {
        // Nothing to remove until the device has loaded.
        device ?: return
        // Auto power-off is sent first, and removal starts only if that completes. A failure in
        // either step shows an error alert, logs it and leaves the screen open.
        device!!.bleHandle.sendAutoPowerOff(true)
                .andThen(device!!.deviceSettingBundle.removeDevice())
                .compose(Transformers.asyncAndWaiting<Any>())
                .subscribe({
                    // NEW_TASK together with CLEAR_TASK drops the current activity stack, so back
                    // cannot return to the removed device's screens.
                    MainActivityStarter.startWithFlags(activity, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }, {
                    alertError(it)
                    Logger.e(it.message ?: "")
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the store with the view means a recreated view gets a new view model and loads
        // the device again.
        viewModelStore.clear()
    }

    @SuppressLint("CheckResult")
    private fun deviceNameIsChanged() {
        device?: return exit()
        // Leaves at once when no device has loaded yet. Otherwise it saves only when the shown name
        // differs from device.name, and leaves only after the save succeeds. On failure the screen
        // stays open and a toast is shown.
        if (view!!.findViewById<FinderSettingView>(R.id.deviceSettingView).isDeviceNameChanged(device!!.name)) {
            // The new name is read from the setting view, the same view that reported the change.
            device!!.deviceSettingBundle
                    .setDeviceName(view!!.findViewById<FinderSettingView>(R.id.deviceSettingView).getDeviceName())
                    .compose(Transformers.asyncAndWaiting<Any>())
                    .subscribe({
                        exit()
                    }, {
                        Logger.e(it.message ?: "")
                        showToast(R.string.save_fail)
                    })
        } else {
            exit()
        }
    }

    private fun exit() {
        // Finishes the whole host activity rather than popping this fragment.
        activity?.finish()
    }

    private fun setDeviceInfo(device: KeyFinderDevice) {
        // Fills the setting view from the device. The label then formats the MAC and firmware into
        // one string resource.
        view!!.findViewById<FinderSettingView>(R.id.deviceSettingView).setDeviceInfo(this, device)
        view!!.findViewById<TextView>(R.id.tvMacFw).also { v->
            v.text = getString(R.string.device_setting_mac_firmware, mac, device.firmware)
        }
    }
}
