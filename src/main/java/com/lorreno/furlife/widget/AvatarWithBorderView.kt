/*
 * Circular avatar view built on RoundedImageView with a white border, which passes the device's
 * imageUrl and type icon to MyImageLoader from either a Fragment or an Activity host without
 * checking the path first.
 */
package com.lorreno.furlife.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.tool.MyImageLoader
import com.makeramen.roundedimageview.RoundedImageView

@Deprecated("not used")
class AvatarWithBorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RoundedImageView(context, attrs, defStyleAttr) {
    init {
        // isOval with CENTER_CROP fills the circle and crops the overflow; CLAMP on both axes
        // stretches edge pixels instead of repeating the bitmap.
        isOval = true
        scaleType = ImageView.ScaleType.CENTER_CROP
        borderWidth = getPx(6).toFloat()
        borderColor = Color.WHITE
        tileModeX = Shader.TileMode.CLAMP
        tileModeY = Shader.TileMode.CLAMP

    }

    fun renderByDevice(host: Fragment, device: IDevice) {
        device.let { device ->
            MyImageLoader.displayAvatar(host, this, device.imageUrl, device.deviceType.iconAvatar)
        }
    }

    fun renderByDevice(host: Activity, device: IDevice) {
        device.let { device ->
            MyImageLoader.displayAvatar(host, this, device.imageUrl, device.deviceType.iconAvatar)
        }
    }

}
