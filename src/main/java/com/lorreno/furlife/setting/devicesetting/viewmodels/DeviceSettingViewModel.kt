/*
 * Holds the data behind the device setting screens. Device and mode item data are read from the
 * repository at once and posted to LiveData; the do-not-disturb calls hand the repository's
 * Singles straight back for the caller to subscribe. The three share requests first set a loading
 * or working state, run through Transformers.async, and then set the repository's result or a
 * failure state. Their subscriptions are kept in disposables and disposed in onCleared.
 */
package com.lorreno.furlife.setting.devicesetting.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.setting.devicesetting.data.AlertModeDetailData
import com.lorreno.furlife.setting.devicesetting.data.DeviceSettingRepository
import com.lorreno.furlife.setting.devicesetting.data.NotDisturbModel
import com.lorreno.furlife.setting.devicesetting.data.NotDisturbModelDO
import com.lorreno.furlife.setting.devicesetting.data.ObtainDeviceShareState
import com.lorreno.furlife.setting.devicesetting.data.ShareDeviceState
import com.lorreno.furlife.setting.devicesetting.data.StopShareDeviceState
import com.lorreno.furlife.smartlock.data.SmartLockShareInfo
import com.lorreno.furlife.util.transformers.Transformers
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * Shared by the setting screens: device and do-not-disturb data come from the repository, and the
 * share requests report their states through LiveData.
 */
class DeviceSettingViewModel(private val repo: DeviceSettingRepository) : ViewModel() {

    /**
     * Holds only the share request subscriptions, so clearing it ends requests still pending when
     * the view model goes away.
     */
    private val disposables = CompositeDisposable()

    /**
     * Holds null when the repository finds no device for the mac.
     */
    private val deviceData = MutableLiveData<IDevice?>()
    private val modeItemData = MutableLiveData<List<AlertModeDetailData>>()
    private val shareDeviceStateData = MutableLiveData<ShareDeviceState>()

    private val obtainDeviceShareStateData = MutableLiveData<ObtainDeviceShareState>()
    private val stopShareDeviceStateData = MutableLiveData<StopShareDeviceState>()

    /**
     * Read-only views of the mutable share data, so observers cannot write to them.
     */
    val deviceShareData: LiveData<ObtainDeviceShareState>
        get() = obtainDeviceShareStateData
    val stopDeviceStateData: LiveData<StopShareDeviceState>
        get() = stopShareDeviceStateData

    fun getDeviceData(): LiveData<IDevice?> = deviceData

    fun getCurrentDevice(mac: String) {
        // The repository is read on the caller's thread; postValue delivers the result on the main
        // thread later, so observers see it after this call returns.
        deviceData.postValue(repo.getCurrentDevice(mac))
    }

    fun getModeItemData(): LiveData<List<AlertModeDetailData>> = modeItemData

    /**
     * The overload with a mac loads the items; the one without returns the LiveData to observe.
     */
    fun getModeItemData(mac: String) {
        modeItemData.postValue(repo.getModeItemData(mac))
    }

    /**
     * Returned directly rather than through LiveData, so the caller gets the current model or
     * null.
     */
    fun getNotDisturbModel(mac: String): NotDisturbModel? = repo.getNotDisturbModel(mac)

    /**
     * The do-not-disturb Singles are returned unsubscribed; the caller subscribes to them and owns
     * the disposal.
     */
    fun addDeviceNotDisturb(
        device: KeyFinderDevice,
        dndModel: NotDisturbModel,
        newDndDO: NotDisturbModelDO
    ): Single<NotDisturbModel> = repo.addDeviceNotDisturb(device, dndModel, newDndDO)

    fun updateDeviceNotDisturb(
        device: KeyFinderDevice,
        dndModel: NotDisturbModel,
        oldDndDO: NotDisturbModelDO,
        newDndDO: NotDisturbModelDO
    ): Single<NotDisturbModel> = repo.updateDeviceNotDisturb(device, dndModel, oldDndDO, newDndDO)

    fun deleteDeviceNotDisturb(
        device: KeyFinderDevice,
        model: NotDisturbModel,
        item: NotDisturbModelDO
    ): Single<NotDisturbModel> = repo.deleteDeviceNotDisturb(device, model, item)

    fun getShareDeviceStateData(): LiveData<ShareDeviceState> = shareDeviceStateData

    fun getDeviceShareData(device: SmartLockDevice) {
        val data = obtainDeviceShareStateData
        // setValue is used, so this must be called on the main thread; observers see the loading
        // state before the request starts.
        data.value = ObtainDeviceShareState.ObtainDeviceShareLoading
        disposables.add(
            repo.getDeviceShareData(device)
                .compose(Transformers.async())
                .subscribe({
                    // On success the state from the repository is passed on unchanged.
                    data.value = it
                }, {
                    // Errors become a load-fail state carrying the message, or an empty string
                    // when the throwable has none.
                    data.value = ObtainDeviceShareState.ObtainDeviceShareLoadFail(it.message ?: "")
                })
        )
    }

    fun stopShare(shareId: String, device: SmartLockDevice) {
        val data = stopShareDeviceStateData
        data.value = StopShareDeviceState.StoppingShareDevice
        disposables.add(
            repo.stopShare(shareId, device)
                .compose(Transformers.async())
                .subscribe({
                    data.value = it
                }, {
                    // The fail state carries the whole throwable, not just its message.
                    data.value = StopShareDeviceState.StopShareDeviceFail(it)
                })
        )
    }

    fun startShare(device: SmartLockDevice, smartLockShareInfo: SmartLockShareInfo) {
        // Same pattern as the other requests: the working state first, then the result or a fail
        // state holding the throwable.
        shareDeviceStateData.value = ShareDeviceState.SharingDevice
        disposables.add(
            repo.startShare(device, smartLockShareInfo)
                .compose(Transformers.async())
                .subscribe({
                    shareDeviceStateData.value = it
                }, {
                    shareDeviceStateData.value = ShareDeviceState.ShareDeviceFail(it)
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes the pending requests; the container can still take new ones afterward.
        disposables.clear()
    }
}
