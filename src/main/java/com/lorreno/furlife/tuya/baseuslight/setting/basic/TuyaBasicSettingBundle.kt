/*
 * Carries out the basic Tuya settings for one Baseus light. Construction builds a
 * CommonSettingBundle for image changes and a TuyaBasicSettingBO seeded with the device name. It
 * then subscribes to the device's extra-info stream, which refreshes that BO until the lifecycle
 * stream ends it. Renaming updates the Tuya device first and the local name second. Removal
 * deletes the device first and its stored light settings second. pinDeviceBasicInfo reads the BO,
 * so its text reflects only the extra info received so far.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.basic

import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.setting.devicesetting.common.CommonSettingBundle
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.setting.store.LightSettingStore
import com.lorreno.furlife.util.getString

import com.orhanobut.logger.Logger

import io.reactivex.Completable
import io.reactivex.Single

import java.io.File

import org.koin.core.KoinComponent
import org.koin.core.inject

class TuyaBasicSettingBundle(val device: BaseusLightDevice) :
    ITuyaBasicSetting,
    KoinComponent {

    /**
     * Lazily injected through Koin; it is first read in init, so IDeviceBundle must be registered
     * before this class is built.
     */
    private val deviceBundle by inject<IDeviceBundle>()

    private val commonSettingBundle: CommonSettingBundle

    private var tuyaBasicSettingBO: TuyaBasicSettingBO

    init {
        commonSettingBundle =
            CommonSettingBundle(
                device = device,
                deviceBundle = deviceBundle,
            )

        // Only the name is known at this point; the other fields stay empty until the first
        // extra-info emission arrives.
        tuyaBasicSettingBO =
            TuyaBasicSettingBO(
                basicSettingDO =
                    TuyaBasicSettingDO(
                        deviceName = device.name,
                    ),
            )

        // Stop listening for extra device info once the device lifecycle ends
        device
            .obtainDeviceExtraDO()
            .takeUntil(
                device.run {
                    // singleOrError succeeds only when lifecycle completes after exactly one item
                    // and errors otherwise; either outcome ends the extra-info subscription, and
                    // an error reaches the logging handler.
                    lifecycle.singleOrError()
                }
            )
            .subscribe(
                { extraDO ->
                    tuyaBasicSettingBO.fillTuyaDeviceExtraDO(extraDO)
                },
                { e ->
                    Logger.e(e, "obtainDeviceExtraDO error")
                },
            )
    }

    override fun setDeviceImage(imageFile: File): Single<Boolean> {
        return commonSettingBundle.setDeviceImageJustLocal(
            imageFile = imageFile,
        )
    }

    override fun setDeviceName(name: String): Completable {
        // setNameDirect runs only after the remote rename completes, so a failed remote call
        // leaves the local name unchanged.
        return device.tuyaLight.updateName(name)
            .andThen(
                Completable.fromAction {
                    device.setNameDirect(name)
                }
            )
    }

    override fun removeDevice(): Completable {
        return device.tuyaLight
            .remove()
            .doOnComplete {
                // Stored light settings are cleared only after remote removal succeeds; on error
                // they stay in place.
                LightSettingStore(device.deviceId).removeAllSettings()
            }
    }

    override fun pinDeviceBasicInfo(): String {
        return StringBuilder()
            .also { builder ->

                fun appendInfo(title: String, info: String) {
                    // Empty values add no line. Example: firmware "1.0" with every other field
                    // empty gives "<firmware label>: 1.0\n", and the final trim drops the trailing
                    // newline.
                    if (info.isNotEmpty()) {
                        builder.apply {
                            append(title)
                            append(": ")
                            append(info)
                            append("\n")
                        }
                    }
                }

                appendInfo(getString(R.string.firmware), tuyaBasicSettingBO.firmware)
                appendInfo(getString(R.string.virtual_id), tuyaBasicSettingBO.virtualID)
                appendInfo(getString(R.string.ip_address), tuyaBasicSettingBO.IPAddress)
                appendInfo(getString(R.string.mac_address), tuyaBasicSettingBO.macAddress)
                appendInfo(getString(R.string.timezone), tuyaBasicSettingBO.timeZone)
                appendInfo(getString(R.string.signal_strength), tuyaBasicSettingBO.singnalStrength)
            }
        .toString()
            .trim()
            .toString()
    }
}
