/*
 * Holds the binding choices that several screens share through one ViewModel: device type, bind
 * mode, chosen Wi-Fi name, scanned device and pre-bind options. The type and mode getters return
 * defaults until something is set. The pre-bind getter returns null until updatePreBindOpts runs.
 */
package com.lorreno.furlife.bind.ui.tuya.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorreno.connection.api.PreBindOpts
import com.lorreno.furlife.bind.DeviceScanRecord
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.bind.ui.tuya.BindMode

class SharedDeviceVM : ViewModel() {

    //已选择绑定的设备类型，默认baseus灯
    private val bindTypeLD = MutableLiveData<DeviceType>()
    //绑定模式，默认双模
    private val bindModeLD = MutableLiveData<BindMode>()
    //已选择的Wi-Fi信息
    var connectWifiInfo = MutableLiveData<String>()
    //扫描到的设备
    var deviceScanRecord : DeviceScanRecord? = null
    //预绑定信息，用于绑定
    private val preBindOptsLD = MutableLiveData<PreBindOpts>()


    fun updatePreBindOpts(opts :PreBindOpts){
        // Assigning LiveData.value must happen on the main thread, and the same holds for the
        // other update methods here.
        preBindOptsLD.value = opts
    }

    fun getPreBindOpts() : PreBindOpts ?{
        return preBindOptsLD.value
    }

    fun updateBindDeviceType(deviceType : DeviceType) {
        bindTypeLD.value = deviceType
    }

    fun getBindDeviceType(): DeviceType {
        return bindTypeLD.value?:DeviceType.BASEUS_LIGHT
    }

    fun updateBindMode(bindMode: BindMode) {
        bindModeLD.value = bindMode
    }

    fun getBindMOde(): BindMode {
        return bindModeLD.value?:BindMode.BIMODAL
    }

    fun updateWifiInfo(currentSSID: String) {
        connectWifiInfo.value = currentSSID
    }


}
