/*
 * Maps each supported device kind to its icons, display name, stored type string, advertised BLE
 * name and a factory that turns a stored DeviceDO into a live IDevice. Callers pick a constant
 * with from (by stored type) or fromBleName (by scanned name), then call createDevice, which
 * passes the constant itself to its creator so each BleItem is labelled with that constant's
 * bleName. Paired entries build their connection from two internal_devices identifiers; the rest
 * use the single top-level identifier. Each constant holds one stateless anonymous creator, so
 * nothing mutable is shared.
 */
package com.lorreno.furlife.bind.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lorreno.blelib.BleItem
import com.lorreno.blelib.facade.HFBle
import com.lorreno.furlife.R
import com.lorreno.furlife.device.HFMac
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.IDeviceCreator
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.headsettag.device.BaseusTagDevice
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice

/**
 * Every entry passes the same drawable for iconRes and iconAvatar. type is what from matches and
 * bleName is what fromBleName matches, so both should stay unique across entries or lookups return
 * the first declared match.
 */
enum class DeviceType(
    @DrawableRes val iconRes: Int,
    @DrawableRes val iconAvatar: Int,
    @StringRes val nameRes: Int,
    val type: String,
    val bleName: String,
    val deviceCreator: IDeviceCreator,
) {
    BASEUS_AIRNORA(
        R.drawable.ic_avatar_air_nora,
        R.drawable.ic_avatar_air_nora,
        R.string.device_baseus_air_nora_name,
        "air_nora",
        "Baseus AirNora",
        deviceCreator = object : IDeviceCreator {
            // Builds the same device and BLE pairing as the tag entry below; only the bleName
            // taken from deviceType differs.
            override fun create(deviceType: DeviceType, deviceDO: DeviceDO): IDevice {
                // Paired device: exactly two internal devices (left and right)
                val internalDevices = deviceDO.internal_devices ?: throw IllegalArgumentException("deviceDO.internal_devices not exist")
                // A null list and a list of the wrong size both throw, so a record with one or
                // three sub-devices never produces a device.
                if (internalDevices.size != 2) throw IllegalArgumentException("deviceDO.internal_devices is illegal")

                // Position matters: index 0 becomes the first BleItem and index 1 the second, so
                // reordering internal_devices swaps the two sides.
                val leftMac = HFMac.recoverMac(internalDevices[0].identifier)
                val rightMac = HFMac.recoverMac(internalDevices[1].identifier)
                // Both BleItems carry this entry's bleName, because deviceType is the receiver
                // constant passed in by createDevice.
                return BaseusTagDevice(
                    deviceDO,
                    HFBle.newBaseusTagBLE(
                        BleItem(leftMac, deviceType.bleName),
                        BleItem(rightMac, deviceType.bleName)
                    )
                )
            }
        },
    ),
    BASEUS_LIGHT(
        R.drawable.ic_avatar_light,
        R.drawable.ic_avatar_light,
        R.string.device_baseus_light_name,
        "light",
        "Baseus Light",
        deviceCreator = object : IDeviceCreator {
            override fun create(deviceType: DeviceType, deviceDO: DeviceDO): IDevice {
                // Single-unit device: only deviceDO.identifier is used and internal_devices is
                // ignored, so no size check is needed.
                return BaseusLightDevice(
                    deviceDO,
                    HFBle.newBaseusLightBLE(
                        BleItem(HFMac.recoverMac(deviceDO.identifier), deviceType.bleName)
                    )
                )
            }
        },
    ),
    BASEUS_TAG(
        R.drawable.ic_avatar_tag,
        R.drawable.ic_avatar_tag,
        R.string.device_baseus_tag_name,
        "tag",
        "Baseus Tag",
        deviceCreator = object : IDeviceCreator {
            override fun create(deviceType: DeviceType, deviceDO: DeviceDO): IDevice {
                // Paired device: exactly two internal devices (left and right)
                val internalDevices = deviceDO.internal_devices ?: throw IllegalArgumentException("deviceDO.internal_devices not exist")
                if (internalDevices.size != 2) throw IllegalArgumentException("deviceDO.internal_devices is illegal")

                val leftMac = HFMac.recoverMac(internalDevices[0].identifier)
                val rightMac = HFMac.recoverMac(internalDevices[1].identifier)
                return BaseusTagDevice(
                    deviceDO,
                    HFBle.newBaseusTagBLE(
                        BleItem(leftMac, deviceType.bleName),
                        BleItem(rightMac, deviceType.bleName)
                    )
                )
            }
        },
    ),
    BASEUS_T1(
        R.drawable.ic_avatar_t1,
        R.drawable.ic_avatar_t1,
        R.string.device_baseus_t1_name,
        "t1",
        "Baseus T1",
        deviceCreator = object : IDeviceCreator {
            override fun create(deviceType: DeviceType, deviceDO: DeviceDO): IDevice {
                // This creator, and the ones for the next two entries, build the same
                // KeyFinderDevice and differ only in the bleName they pass.
                return KeyFinderDevice(
                    deviceDO,
                    HFBle.newKeyFinderBLE(
                        BleItem(HFMac.recoverMac(deviceDO.identifier), deviceType.bleName)
                    )
                )
            }
        },
    ),
    BASEUS_T2(
        R.drawable.ic_avatar_t2,
        R.drawable.ic_avatar_t2,
        R.string.device_baseus_t2_name,
        "t2",
        "Baseus T2",
        deviceCreator = object : IDeviceCreator {
            override fun create(deviceType: DeviceType, deviceDO: DeviceDO): IDevice {
                return KeyFinderDevice(
                    deviceDO,
                    HFBle.newKeyFinderBLE(
                        BleItem(HFMac.recoverMac(deviceDO.identifier), deviceType.bleName)
                    )
                )
            }
        },
    ),
    BASEUS_T3(
        R.drawable.ic_avatar_t3,
        R.drawable.ic_avatar_t3,
        R.string.device_baseus_t3_name,
        "t3",
        "Baseus T3",
        deviceCreator = object : IDeviceCreator {
            override fun create(deviceType: DeviceType, deviceDO: DeviceDO): IDevice {
                return KeyFinderDevice(
                    deviceDO,
                    HFBle.newKeyFinderBLE(
                        BleItem(HFMac.recoverMac(deviceDO.identifier), deviceType.bleName)
                    )
                )
            }
        },
    ),
    SMART_LOCK(
        R.drawable.ic_avatar_smart_lock,
        R.drawable.ic_avatar_smart_lock,
        R.string.device_smart_lock_name,
        "l1",
        "Smart Lock",
        deviceCreator = object : IDeviceCreator {
            override fun create(deviceType: DeviceType, deviceDO: DeviceDO): IDevice {
                // Same single-identifier pattern as the key finders, but with the smart-lock BLE
                // wrapper and device class.
                return SmartLockDevice(
                    deviceDO,
                    HFBle.newSmartLockBLE(
                        BleItem(HFMac.recoverMac(deviceDO.identifier), deviceType.bleName)
                    )
                )
            }
        },
    );

    companion object {
        // Unknown values fall back to BASEUS_T1
        fun from(type: String) = values().firstOrNull { it.type == type } ?: BASEUS_T1

        /**
         * Matches exactly and case-sensitively against bleName. An unmatched scanned name silently
         * becomes the first key-finder entry, so its creator runs with that entry's bleName.
         */
        fun fromBleName(bleName: String) = values().firstOrNull { it.bleName == bleName } ?: BASEUS_T1
    }

    /**
     * Passing this lets one creator object read its own entry's fields; any exception from a
     * creator, such as the paired-device checks, propagates to the caller unchanged.
     */
    fun createDevice(deviceDO: DeviceDO): IDevice {
        return deviceCreator.create(this, deviceDO)
    }
}
