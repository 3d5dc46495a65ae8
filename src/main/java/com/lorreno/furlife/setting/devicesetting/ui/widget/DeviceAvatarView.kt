/*
 * Shows a device's avatar image inside an inflated layout and forwards taps on it to a replaceable
 * callback. Both update methods treat the device's imageUrl as a local file path. If that file
 * exists, it is loaded through MyImageLoader with the device type's icon passed alongside;
 * otherwise the type's icon is shown directly.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.tool.MyImageLoader

import kotlinx.android.synthetic.main.device_avatar_view.view.*

import java.io.File

class DeviceAvatarView : FrameLayout {

    companion object {
        const val DEVICE_AVATAR_SIZE = 256
    }

    /**
     * Set by the owning settings view; while it is null, taps on the avatar do nothing.
     */
    var deviceAvatarClickCallback: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.device_avatar_view, this, true)
        deviceAvatarView.setOnClickListener {
            deviceAvatarClickCallback?.invoke()
        }
    }

    fun updateDeviceAvatar(fragment: Fragment, device: IDevice) {
        val imageUrl = device.imageUrl

        // Only a path to an existing file on disk takes the loader path; any other value falls
        // back to the built-in icon.
        if (File(imageUrl).exists()) {
            MyImageLoader.displayAvatar(
                fragment, deviceAvatarView, imageUrl, device.deviceType.iconAvatar
            )
        } else {
            deviceAvatarView.setImageResource(device.deviceType.iconAvatar)
        }
    }

    /**
     * Same as the Fragment overload, but it hands the Activity to the loader for callers that have
     * no Fragment.
     */
    fun updateDeviceAvatar(activity: Activity, device: IDevice) {
        val imageUrl = device.imageUrl

        if (File(imageUrl).exists()) {
            MyImageLoader.displayAvatar(
                    activity, deviceAvatarView, imageUrl, device.deviceType.iconAvatar
            )
        } else {
            deviceAvatarView.setImageResource(device.deviceType.iconAvatar)
        }
    }
}
