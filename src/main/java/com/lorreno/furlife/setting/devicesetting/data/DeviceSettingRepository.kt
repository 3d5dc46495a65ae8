/*
 * Wraps IDeviceBundle for the device-settings screens. It looks up devices by MAC and passes
 * do-not-disturb add, update and delete calls to a key-finder device's notDisturbModelBundle. It
 * also maps smart-lock share results from deviceShareBundle into state objects. Alert-mode rows
 * are built from the device's do-not-disturb model. One shared instance is created lazily through
 * getInstance.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.smartlock.data.SmartLockShareInfo
import io.reactivex.Observable
import io.reactivex.Single

class DeviceSettingRepository(private val deviceBundle: IDeviceBundle) {
  fun getCurrentDevice(mac: String): IDevice {
    return deviceBundle.currentDevice(mac)
  }

  fun getModeItemData(deviceMac: String): List<AlertModeDetailData> {
    val notDisturbModel = getNotDisturbModel(deviceMac)
    return AlertModeDetailData.getNotDisturbDataList(notDisturbModel)
  }

  /**
   * Returns NotDisturbModel.NULL for non-key-finder devices, so callers get that sentinel instead
   * of an error.
   */
  fun getNotDisturbModel(deviceMac: String): NotDisturbModel? {
    val device = getCurrentDevice(deviceMac)
    return when (device) {
      is KeyFinderDevice -> device.notDisturbModelBundle.findNotDisturbModelByDeviceId(deviceBundle.currentDevice(deviceMac).deviceId)
      else -> NotDisturbModel.NULL
    }
  }

  fun addDeviceNotDisturb(device: KeyFinderDevice, model: NotDisturbModel, editItem: NotDisturbModelDO): Single<NotDisturbModel> {
    return device.notDisturbModelBundle.addDeviceNotDisturb(model, editItem)
  }

  fun updateDeviceNotDisturb(device: KeyFinderDevice, model: NotDisturbModel, editItem: NotDisturbModelDO, copyEditItem: NotDisturbModelDO): Single<NotDisturbModel> {
    return device.notDisturbModelBundle.updateDeviceNotDisturb(model, editItem, copyEditItem)
  }

  fun deleteDeviceNotDisturb(device: KeyFinderDevice, notDisturbModel: NotDisturbModel, deleteItem: NotDisturbModelDO): Single<NotDisturbModel> {
    return device.notDisturbModelBundle.deleteDeviceNotDisturb(notDisturbModel, deleteItem)
  }

  fun getDeviceShareData(device: SmartLockDevice): Observable<ObtainDeviceShareState> {
    return device.deviceShareBundle.getDeviceShareData(device.deviceId)
        .map {
          // Each emitted raw share payload is converted into list items and wrapped in a success
          // state.
          ObtainDeviceShareState.ObtainDeviceShareSuccess(DeviceShareItemData.getDeviceShareData(it))
        }
  }

  fun startShare(smartLockDevice: SmartLockDevice, smartLockShareInfo: SmartLockShareInfo): Observable<ShareDeviceState> {
    return smartLockDevice.deviceShareBundle.startShare(smartLockShareInfo)
        .map { ShareDeviceState.ShareDeviceSuccess(it) }
  }

  fun stopShare(shareId: String, smartLockDevice: SmartLockDevice): Observable<StopShareDeviceState> {
    // The shareId is passed along with the result so subscribers know which share was stopped.
    return smartLockDevice.deviceShareBundle.stopShare(shareId)
        .map { StopShareDeviceState.StopShareDeviceResult(it, shareId) }
  }

  companion object {
    /**
     * Volatile makes an instance published by one thread visible to the others.
     */
    @Volatile
    private var instance: DeviceSettingRepository? = null
    fun getInstance(deviceBundle: IDeviceBundle): DeviceSettingRepository {
      // Double-checked locking: the first call builds the instance, and later calls return it
      // while ignoring their deviceBundle argument.
      return instance ?: synchronized(this) {
        instance ?: DeviceSettingRepository(deviceBundle).also { instance = it }
      }
    }
  }
}
