/*
 * Wraps the device_setting_view layout and forwards device name and device info calls to its
 * embedded CommonDeviceSettingView, and click handling to its alert row. Each method looks the
 * child up again by id rather than caching it.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.lorreno.furlife.R
import com.lorreno.furlife.device.KeyFinderDevice

class FinderSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(
    context, attrs, defStyle
) {
    init {
        LayoutInflater.from(context)
                .inflate(R.layout.device_setting_view, this, true)
    }

    fun getDeviceName(): String = findViewById<CommonDeviceSettingView>(R.id.itemCommonDeviceSettingView).getDeviceName()

    fun setDeviceInfo(fragment: Fragment ,device: KeyFinderDevice) = findViewById<CommonDeviceSettingView>(R.id.itemCommonDeviceSettingView).setKeyFinderDeviceInfo(fragment, device)

    /**
     * The callback is wrapped rather than passed directly, so passing null still installs a
     * listener on the alert row that does nothing when clicked.
     */
    fun setAlertOnClickListener(alertOnClickListener: ((View) -> Unit)? = null){
        findViewById<LeftRightTextView>(R.id.itemAlert).setOnClickListener { alertOnClickListener?.invoke(it) }
    }

    fun isDeviceNameChanged(originName: String): Boolean = findViewById<CommonDeviceSettingView>(R.id.itemCommonDeviceSettingView).isDeviceNameChanged(originName)
}
