/*
 * Alert settings for a key finder. The mac comes from the host through IDeviceSettingView, and
 * with it the fragment looks up the device and sets the two alarm switches from its alert mode
 * without firing their listeners. It then attaches listeners that combine both switches into one
 * AlertMode and save it. Saving goes through the device's setting bundle, and a failure flips the
 * changed switch back quietly. The ring tone and do-not-disturb items navigate to their own
 * fragments.
 */
package com.lorreno.furlife.setting.devicesetting.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.setting.devicesetting.data.AlertMode
import com.lorreno.furlife.setting.devicesetting.data.RingToneEffect
import com.lorreno.furlife.setting.devicesetting.data.isDeviceAlarm
import com.lorreno.furlife.setting.devicesetting.data.isPhoneAlarm
import com.lorreno.furlife.setting.devicesetting.ui.widget.SilentSwitch
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.showToast
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_device_alert.*
import org.koin.android.ext.android.inject

/**
 * Alert settings of a key finder: whether the phone and the device ring on link loss, the phone's
 * ring tone, and the entry to the do-not-disturb zones.
 */
class DeviceAlertFragment : Fragment() {

    private val deviceBundle: IDeviceBundle by inject()

    /**
     * Filled in onAttach and onViewCreated; both stay null when the host is not an
     * IDeviceSettingView.
     */
    private var mac: String? = null
    private var device: KeyFinderDevice? = null

    /**
     * Runs before onViewCreated, so mac is ready when the view is built. A host of another type
     * leaves it null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? IDeviceSettingView)?.let { mac = it.getDeviceMac() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_device_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(R.string.alert_setting)

        itemPhoneAlarm.setTitle(getString(R.string.alert_mode_phone))
        itemPhoneAlarm.setDesc(getString(R.string.alert_mode_phone_desc))
        itemDeviceAlarm.setTitle(getString(R.string.alert_mode_device))
        itemDeviceAlarm.setDesc(getString(R.string.alert_mode_device_desc))

        // These navigations are set before the mac check, so they work even when no device is
        // loaded.
        itemRingToneEffect.setOnClickListener {
            it.findNavController().navigate(DeviceAlertFragmentDirections.actionDeviceAlertFragmentToRingToneEffectFragment())
        }
        itemNotDisturb.setOnClickListener {
            it.findNavController().navigate(DeviceAlertFragmentDirections.actionDeviceAlertFragmentToDeviceNotDisturbFragment())
        }

        // Without a mac from the host nothing is loaded and the switches keep no listener.
        val mac = mac ?: return

        // The cast throws ClassCastException if the mac belongs to a device of another type.
        val device = deviceBundle.currentDevice(mac) as KeyFinderDevice
        this.device = device
        showAlertSetting(device)
    }

    private fun showAlertSetting(device: KeyFinderDevice) {
        val alertMode = device.alertMode
        // The two switches together give the mode: both on is ALL_ALARM, both off ALL_NOT_ALARM.
        itemPhoneAlarm.setSwitchSilent(alertMode.isPhoneAlarm())
        itemDeviceAlarm.setSwitchSilent(alertMode.isDeviceAlarm())
        // Listeners go on only after the silent setup above, so showing the stored mode does not
        // trigger a save.
        itemPhoneAlarm.setOnCheckedChangeListener { buttonView, isChecked ->
            saveAlertMode(buttonView as SilentSwitch, isChecked)
        }
        itemDeviceAlarm.setOnCheckedChangeListener { buttonView, isChecked ->
            saveAlertMode(buttonView as SilentSwitch, isChecked)
        }

        // Shows the title of the stored ring tone, or the default's title when none is stored.
        itemRingToneEffect.setRingCategory(getString(RingToneEffect.getUsingRingToneEffect(device.deviceId).titleRes))
    }

    /**
     * Reads both switches as they are now, so the mode sent always includes the change just made.
     * Phone on and device off gives PHONE_ALARM.
     */
    private fun getCheckedAlertMode(): AlertMode {
        val phoneAlarm = itemPhoneAlarm.isChecked()
        val deviceAlarm = itemDeviceAlarm.isChecked()
        return when {
            phoneAlarm && deviceAlarm -> AlertMode.ALL_ALARM
            phoneAlarm -> AlertMode.PHONE_ALARM
            deviceAlarm -> AlertMode.DEVICE_ALARM
            else -> AlertMode.ALL_NOT_ALARM
        }
    }

    @SuppressLint("CheckResult")
    private fun saveAlertMode(silentSwitch: SilentSwitch, checked: Boolean) {
        // device is null until one is loaded, and in that case the change is not saved.
        val device = device ?: return
        device.deviceSettingBundle
            .setDeviceAlertMode(getCheckedAlertMode())
            .compose(Transformers.asyncAndWaiting<Any>())
            .subscribe({
                // Logs the mode the device reports after the save completes.
                Logger.d("alert mode ${device.alertMode}")
            }, {
                // The switch goes back without firing its listener, so the failed mode is not
                // sent again.
                Logger.e(it.message ?: "")
                silentSwitch.setCheckedSilently(!checked)
                showToast(R.string.save_fail)
            })
    }
}
