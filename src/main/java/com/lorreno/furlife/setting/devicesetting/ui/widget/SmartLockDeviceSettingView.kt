/*
 * A settings panel for a smart lock device, made of a common device-setting section, a share row
 * and two switch rows for auto-lock and low-battery mode. Device name queries are forwarded to the
 * common section. Switch state, change callbacks and enable state are forwarded to the two
 * SwitchItemView rows. setDeviceInfo fills the common section and wires the share row; the switch
 * callbacks fire only after updateSettingState(true) has installed the switch listeners.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.navigation.findNavController

import com.lorreno.furlife.R
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.setting.devicesetting.ui.DeviceSettingFragmentDirections
import com.lorreno.furlife.util.KeyboardUtil

import kotlinx.android.synthetic.main.smart_lock_device_setting_view.view.*

class SmartLockDeviceSettingView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.smart_lock_device_setting_view, this, true)
    }

    fun getDeviceName(): String = itemCommonDeviceSettingView.getDeviceName()

    fun isDeviceNameChanged(originName: String): Boolean =
        itemCommonDeviceSettingView.isDeviceNameChanged(originName)

    // Each call replaces the share row's click listener.
    fun setDeviceInfo(fragment: Fragment, device: SmartLockDevice) {

        itemCommonDeviceSettingView.setSmartLockDeviceInfo(fragment, device)

        // 设备分享
        itemShare.setOnClickListener {
            // findNavController on a view uses the NavController of the navigation host that
            // contains it, then the keyboard is closed through KeyboardUtil with this view.
            findNavController().navigate(
                DeviceSettingFragmentDirections.actionDeviceSettingFragmentToDeviceShareFragment()
            )
            KeyboardUtil.close(this)
        }
    }

    fun updateAutoLockSwitchState(checked: Boolean) {
        itemAutoLock.updateSwitchStateSilently(checked)
    }

    fun updateLowBatteryModeSwitchState(checked: Boolean) {
        itemLowBatteryMode.updateSwitchStateSilently(checked)
    }

    fun setAutoLockSwitchCallback(
        updateCheckStateCallback: (silentSwitch: SilentSwitch, checked: Boolean) -> Unit
    ) {
        // The row reads this callback each time its switch changes, so it can be set before or
        // after updateSettingState.
        itemAutoLock.updateCheckStateCallback = updateCheckStateCallback
    }

    fun setLowBatteryModeSwitchCallback(
        updateCheckStateCallback: (silentSwitch: SilentSwitch, checked: Boolean) -> Unit
    ) {
        itemLowBatteryMode.updateCheckStateCallback = updateCheckStateCallback
    }

    // Both rows share one enable flag and one invalidCallback; while disabled, a toggle on either
    // row is reverted and the same callback runs.
    fun updateSettingState(enable: Boolean, invalidCallback: (() -> Unit)? = null) {
        this.itemAutoLock.updateSettingState(enable, invalidCallback)
        this.itemLowBatteryMode.updateSettingState(enable, invalidCallback)
    }
}
