/*
 * Shows the settings screen for a tag device whose MAC comes from the hosting context, which must
 * implement IDeviceSettingView. onAttach stores the MAC, and onViewCreated uses it to look up the
 * device in the injected bundle, fill the shared setting view with its info, battery levels and
 * two addresses, and wire the remove button. Back saves a changed device name before finishing the
 * host activity. Confirmed removal restarts the main activity in a fresh task.
 */
package com.lorreno.furlife.headsettag.setting.ui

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
import com.lorreno.furlife.MainActivityStarter
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.headsettag.device.BaseusTagDevice
import com.lorreno.furlife.setting.devicesetting.ui.IDeviceSettingView
import com.lorreno.furlife.setting.devicesetting.ui.widget.CommonDeviceSettingView
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.alertError
import com.lorreno.furlife.widget.showToast
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.alert
import org.koin.android.ext.android.inject

/**
 * displays a screen where the user can customize the headset settings
 */
class HeadsetSettingFragment : Fragment() {

    /**
     * Set only when the host implements IDeviceSettingView; if it stays null, onViewCreated stops
     * before the device is loaded.
     */
    private var mac: String? = null
    private val deviceBundle by inject<IDeviceBundle>()
    /**
     * Assigned only in onViewCreated, and only when a MAC is present, so the Back handler checks
     * isInitialized before using it.
     */
    private lateinit var device: BaseusTagDevice

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is IDeviceSettingView) {
            mac = context.getDeviceMac()
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.headset_setting_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(R.string.label_device_settings)

        // Handle Back; without a device there is no name to save, so Back just leaves
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (::device.isInitialized) deviceNameIsChanged() else exit()
            }
        })


        // Returning here leaves the device unset and the remove button with no listener, so only
        // Back still works.
        val deviceMac = this.mac ?: return

        // The cast throws if the bundle's current device for this MAC is not a BaseusTagDevice.
        this.device = this.deviceBundle.currentDevice(deviceMac) as BaseusTagDevice

        setDeviceInfo(this.device)

        requireView().findViewById<Button>(R.id.tvRemoveDevice).setOnClickListener {
            confirmRemoveDevice()
        }
    }

    @SuppressLint("CheckResult")
    private fun setDeviceInfo(device: BaseusTagDevice) {
        requireView().findViewById<CommonDeviceSettingView>(R.id.headsetSettingView).setBaseusTagDeviceInfo(this, device)

        // Battery pairs arrive on the main thread, and the subscription ends with the fragment's
        // lifecycle; first and second go to the view as the two levels.
        device.settingsBundle.obtainBatteryPercent().observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this).subscribe {
            requireView().findViewById<CommonDeviceSettingView>(R.id.headsetSettingView).showBaseusTagBattery(it.first, it.second)
        }

        // Index 0 is shown as the left and index 1 as the right address; fewer than two entries
        // throw here.
        val macAddresses = device.internalDeviceMac
        val leftMac = macAddresses[0]
        val rightMac = macAddresses[1]

        val tvMacFw = requireView().findViewById<TextView>(R.id.tvMacFw)
        // The format string receives the left address first, then the right.
        tvMacFw.text = getString(R.string.baseus_tag_mac_firmware, leftMac, rightMac)
    }

    private fun confirmRemoveDevice() {
        val msg = getString(R.string.remove_baseus_tag_msg)
        val title = getString(R.string.remove_device_title)

        // Only the positive button removes the device; the negative button just dismisses the
        // dialog.
        requireActivity().alert (msg, title) {
            // remove
            positiveButton(getString(R.string.remove)) {
                removeDevice()
            }

            // cancel
            negativeButton(getString(R.string.cancel)) { }
        }.show()
    }

    @SuppressLint("CheckResult")
    private fun removeDevice() {
        device.settingsBundle.removeDevice()
                .compose(Transformers.asyncAndWaiting<Any>())
                .subscribe({
                    // CLEAR_TASK with NEW_TASK discards the current task, so this settings screen
                    // cannot be returned to after removal.
                    MainActivityStarter.startWithFlags(
                            activity,
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                }) {
                    // On failure the error is shown and logged, and the user stays on this screen.
                    alertError(it)
                    Logger.e(it.message.orEmpty())
                }
    }

    @SuppressLint("CheckResult")
    private fun deviceNameIsChanged() {
        val deviceSettingView = requireView().findViewById<CommonDeviceSettingView>(R.id.headsetSettingView)
        // A save runs only when the edited name differs from device.name; otherwise Back exits at
        // once.
        if (deviceSettingView.isDeviceNameChanged(device.name)) {
            device.settingsBundle.setDeviceName(deviceSettingView.getDeviceName())
                    .compose(Transformers.asyncAndWaiting<Any>())
                    .subscribe({
                        // Exit waits for the save to succeed; if it fails, a toast is shown and
                        // the screen stays open, so Back can retry.
                        exit()
                    }) {
                        Logger.e(it.message.orEmpty())
                        showToast(R.string.save_fail)
                    }
        } else {
            exit()
        }
    }

    private fun exit() {
        // Finishes the whole host activity rather than popping just this fragment.
        activity?.finish()
    }
}
