/*
 * Fills a device settings panel, inflated from its own layout, with an avatar row, a name row and
 * battery rows, using one setter per device kind. Each setter writes the device name and avatar
 * and installs a tap handler on the avatar. That handler picks an image, saves it through the
 * device's common setting on an async stream, and redraws the avatar only if the save succeeds.
 * The name row's text is read back later to detect a rename.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.headsettag.device.BaseusTagDevice
import com.lorreno.furlife.setting.devicesetting.util.ImagePickUtil
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.util.getString
import com.lorreno.furlife.util.transformers.Transformers

import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.common_device_setting_view.view.*

class CommonDeviceSettingView : FrameLayout {
    
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // The shorter constructors chain here, so the layout is inflated into this view exactly once
    // whichever constructor is used.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context)
            .inflate(R.layout.common_device_setting_view, this, true)
    }

    fun getDeviceName(): String {
        return itemDeviceName.getRightText()
    }

    // An empty name counts as unchanged, so clearing the field never reports a rename: with
    // originName "Lock", text "" gives false and text "Door" gives true.
    fun isDeviceNameChanged(originName: String): Boolean {
        return isDeviceNameNotEmpty() && originName != getDeviceName()
    }

    private fun isDeviceNameNotEmpty(): Boolean {
        return itemDeviceName.getRightText().isNotEmpty()
    }

    fun setSmartLockDeviceInfo(fragment: Fragment, device: SmartLockDevice) {
        setCommonInfo(fragment, device)
        itemBattery.showBatteryPercent(device.deviceSettingBundle.getBatteryPercent())
        itemBattery.setTipsText(R.string.low_battery_need_charge)
        itemBattery.tipsGoneIfNotLowBattery(device.deviceSettingBundle.getBatteryPercent())
    }

    fun setKeyFinderDeviceInfo(fragment: Fragment, device: KeyFinderDevice) {
        setCommonInfo(fragment, device)
        itemBattery.setTipsText(R.string.device_low_battery)
        itemBattery.showBattery(device.deviceSettingBundle.getBatteryPercent())
        itemBattery.tipsGoneIfNotLowBattery(device.deviceSettingBundle.getBatteryPercent())
    }

    // Only the name and avatar are set here; this device's battery rows are filled separately
    // through showBaseusTagBattery.
    fun setBaseusTagDeviceInfo(fragment: Fragment, device: BaseusTagDevice) {
        setCommonInfo(fragment, device)
    }

    fun showBaseusTagBattery(leftBattery: Int, rightBattery: Int) {
        itemBattery.showBattery(leftBattery)
        itemBattery.tipsGoneIfNotLowBattery(leftBattery)
        itemBattery.setTitleText(getString(R.string.battery_left))

        // This is the only place the right-hand battery row is made visible.
        itemBatteryRight.visibility = View.VISIBLE
        itemBatteryRight.showBattery(rightBattery)
        itemBatteryRight.tipsGoneIfNotLowBattery(rightBattery)
        itemBatteryRight.setTitleText(getString(R.string.battery_right))
    }

    // Takes an Activity rather than a Fragment, so it repeats setCommonInfo's avatar and name
    // logic against the Activity overloads, and it also hides both battery rows.
    fun setBaseusLightDeviceInfo(activity: Activity, device: BaseusLightDevice) {
        itemDeviceName.setRightText(device.name)
        itemAvatarView.updateDeviceAvatar(activity, device)
        itemBatteryRight.visibility = View.GONE
        itemBattery.visibility = View.GONE
        // Assigning the callback replaces any handler installed earlier, since the avatar view
        // holds a single one.
        itemAvatarView.deviceAvatarClickCallback = {
            ImagePickUtil.pickImage(activity, activity, {
                // The pick result is handed to the device's setting; a false emission leaves the
                // old avatar in place.
                device.obtainCommonSetting().setDeviceImage(it)
                    .compose(Transformers.asyncAndWaiting())
                    .subscribe({ isSuccess ->
                        if (isSuccess) {
                            itemAvatarView.updateDeviceAvatar(activity, device)
                        }
                    }, {
                        // Failures of the save or of the pick are only logged, with an empty
                        // message when the throwable has none, and the UI is left unchanged.
                        Logger.e(it.message ?: "")
                    })
            }, {
                Logger.e(it.message ?: "")
            })
        }
    }

    private fun setCommonInfo(fragment: Fragment, device: IDevice) {
        itemAvatarView.updateDeviceAvatar(fragment, device)
        itemAvatarView.deviceAvatarClickCallback = {
            ImagePickUtil.pickImage(fragment.activity!!, fragment, {
                device.obtainCommonSetting().setDeviceImage(it)
                    .compose(Transformers.asyncAndWaiting())
                    .subscribe({ isSuccess ->
                        if (isSuccess) {
                            itemAvatarView.updateDeviceAvatar(fragment, device)
                        }
                    }, {
                        Logger.e(it.message ?: "")
                    })
            }, {
                Logger.e(it.message ?: "")
            })
        }
        itemDeviceName.setRightText(device.name)
    }
}
