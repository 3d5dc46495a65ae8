/*
 * ImageView that shows a device's avatar, taking the image path from device.imageUrl and falling
 * back to the device type's iconAvatar resource. The Fragment and Activity overloads decide
 * differently when to call MyImageLoader.
 */
package com.lorreno.furlife.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.tool.MyImageLoader
import java.io.File

class AvatarView @JvmOverloads constructor(context: Context,
                                           attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0) :
        android.widget.ImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun renderByDevice(host: Fragment, device: IDevice) {
        device.let { device ->
            val imgFilePath = device.imageUrl
            // Loads only when a file exists at imageUrl; an empty or non-file path gives false
            // here, so only the icon is shown.
            if (File(imgFilePath).exists()) {
                MyImageLoader.displayAvatar(host, this, device.imageUrl, device.deviceType.iconAvatar)
            } else {
                setImageResource(device.deviceType.iconAvatar)
            }
        }
    }

    fun renderByDevice(host: Activity, device: IDevice) {
        device.let { device ->
            val imgFilePath = device.imageUrl
            // The icon is set before loading, and any non-empty path is passed on without a file
            // check.
            setImageResource(device.deviceType.iconAvatar)
            if (imgFilePath.isNotEmpty()) {
                MyImageLoader.displayAvatar(host, this, device.imageUrl, device.deviceType.iconAvatar)
            }
        }
    }

}
