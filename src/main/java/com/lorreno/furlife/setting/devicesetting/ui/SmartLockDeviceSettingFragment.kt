/*
 * Looks up the device by the mac from the host and goes on only if it is a SmartLockDevice;
 * otherwise no device info is shown and the switches get no callbacks. Each switch toggle builds a
 * save request on deviceSettingBundle, and a failed save puts the switch back without firing its
 * callback again. onStart follows the lock's availability until ON_STOP and enables or disables
 * the switches from it. Back is taken over by deviceNameIsChanged, which saves an edited name and
 * finishes the activity only after the save succeeds.
 */
package com.lorreno.furlife.setting.devicesetting.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.setting.devicesetting.ui.widget.SilentSwitch
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.showToast
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Single
import kotlinx.android.synthetic.main.fragment_smart_lock_device_setting.*
import org.koin.android.ext.android.inject

/**
 * Settings of a smart lock: name, avatar, battery, the auto-lock and low-battery auto-unlock
 * switches, and the entry to its shares.
 */
class SmartLockDeviceSettingFragment : Fragment() {

    private val deviceBundle: IDeviceBundle by inject()

    private var mac: String? = null
    /**
     * Set only in onViewCreated once the device is known to be a smart lock; onStart and the back
     * path read it and do nothing useful while it is null.
     */
    private var device: SmartLockDevice? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? IDeviceSettingView)?.let { mac = it.getDeviceMac() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_smart_lock_device_setting, container, false)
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

        val mac = mac ?: return
        // For any other device type the cast gives null and setup stops here.
        val device = deviceBundle.currentDevice(mac) as? SmartLockDevice ?: return
        this.device = device

        smartLockDeviceSettingView.setDeviceInfo(this, device)
        smartLockDeviceSettingView.updateAutoLockSwitchState(device.deviceSettingBundle.isAutoLock())
        smartLockDeviceSettingView.updateLowBatteryModeSwitchState(device.deviceSettingBundle.isAutoUnlockIfLowBattery())
        // The callback gets the switch and its new state and passes the request built by
        // setAutoLock to saveSetting.
        smartLockDeviceSettingView.setAutoLockSwitchCallback { silentSwitch, checked ->
            saveSetting(device.deviceSettingBundle.setAutoLock(checked), silentSwitch, checked)
        }
        smartLockDeviceSettingView.setLowBatteryModeSwitchCallback { silentSwitch, checked ->
            saveSetting(device.deviceSettingBundle.setLowBatteryMode(checked), silentSwitch, checked)
        }
    }

    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        // onStart runs after onViewCreated, so a missing device means no availability
        // subscription.
        val device = device ?: return
        // The switches take changes only while the lock is connected and locked; otherwise a
        // toggle is undone and a tip is shown.
        device.deviceSettingBundle
            .obtainSettingAvailableStream()
            .compose(Transformers.async())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe({ enable ->
                smartLockDeviceSettingView.updateSettingState(enable) {
                    showToast(R.string.smart_lock_setting_unavailable)
                }
            }, {
                // Stream errors are only logged; the switches keep their last state.
                Logger.e(it.message ?: "")
            })
    }

    @SuppressLint("CheckResult")
    private fun saveSetting(setting: Single<DeviceDO>, silentSwitch: SilentSwitch, checked: Boolean) {
        setting.compose(Transformers.asyncAndWaiting())
            .subscribe({
                Logger.d("smart lock setting saved")
            }, {
                Logger.e(it.message ?: "")
                // For example, turning auto-lock on gives checked true; if the save fails the
                // switch goes back to off silently, so no second save is started.
                silentSwitch.setCheckedSilently(!checked)
                showToast(R.string.save_fail)
            })
    }

    @SuppressLint("CheckResult")
    private fun deviceNameIsChanged() {
        // Without a device there is no name to save, so back just closes the activity.
        val device = device ?: return exit()
        // The edited name is compared with the stored name; an unchanged name leaves at once.
        if (smartLockDeviceSettingView.isDeviceNameChanged(device.name)) {
            device.deviceSettingBundle
                .setDeviceName(smartLockDeviceSettingView.getDeviceName())
                .compose(Transformers.asyncAndWaiting<Any>())
                .subscribe({
                    exit()
                }, {
                    Logger.e(it.message ?: "")
                    // On failure the activity stays open, so the user can press back again to
                    // retry.
                    showToast(R.string.save_fail)
                })
        } else {
            exit()
        }
    }

    private fun exit() {
        // Finishes the whole activity, not just this fragment.
        activity?.finish()
    }
}
