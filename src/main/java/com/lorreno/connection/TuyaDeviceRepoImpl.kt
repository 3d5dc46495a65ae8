/*
 * Lists the devices of the default home. It resolves the default home, loads that home's details
 * from the Tuya SDK, and maps the resulting DeviceBean list to TuyaDeviceDO.
 */
package com.lorreno.connection

import com.lorreno.connection.api.ITuyaDeviceRepo
import com.lorreno.connection.api.TuyaDeviceDO
import com.lorreno.connection.api.toTuyaDeviceDO
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.sdk.bean.DeviceBean
import io.reactivex.Single

object TuyaDeviceRepoImpl : ITuyaDeviceRepo {

    override fun listDevice(): Single<List<TuyaDeviceDO>> {
        return listRawDevuce().map { list ->
            list.map { it.toTuyaDeviceDO() }
        }
    }

    fun listRawDevuce(): Single<List<DeviceBean>> {
        // Only the id is taken from the default home. The device list is read from the detailed
        // HomeBean loaded next.
        return TuyaHomeRepo.getDefaultHome().flatMap {
            fuckTuyaNiMaBiHome(it.homeId)
        }.map { it.deviceList }
    }

    private fun fuckTuyaNiMaBiHome(homeId: Long): Single<HomeBean> {
        // Adapts the SDK's home-detail callback to a Single. A null bean or an SDK error both end
        // it with a RuntimeException, which carries the code and message when there are any.
        return Single.create<HomeBean> { emitter ->
            TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(object : ITuyaHomeResultCallback {
                override fun onSuccess(bean: HomeBean?) {
                    if (bean == null) emitter.onError(RuntimeException("wtf, no home"))
                    else emitter.onSuccess(bean)
                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    emitter.onError(RuntimeException("code=$errorCode,  msg=$errorMsg"))
                }
            })
        }
    }

}
