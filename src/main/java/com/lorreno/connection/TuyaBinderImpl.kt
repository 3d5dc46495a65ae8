/*
 * Wraps the Tuya SDK's callback-based device pairing in RxJava Singles. ready2Bind supplies the
 * PreBindOpts: the default home's id plus a pairing token. bleBind and apBind then read those
 * values from their options. Each bind starts pairing with the SDK when subscribed, and turns the
 * SDK callbacks into exactly one success or error. Disposing the subscription stops that pairing.
 */
package com.lorreno.connection

import com.lorreno.connection.api.APBindOpts
import com.lorreno.connection.api.BleBindOpts
import com.lorreno.connection.api.ITuyaBinder
import com.lorreno.connection.api.PreBindOpts
import com.lorreno.connection.api.TuyaDeviceDO
import com.lorreno.connection.api.toTuyaDeviceDO
import com.orhanobut.logger.Logger
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.builder.ActivatorBuilder
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.enums.ActivatorModelEnum
import io.reactivex.Single
import io.reactivex.disposables.Disposables

object TuyaBinderImpl : ITuyaBinder {

    /**
     * One BLE manager, fetched when the object is first used, is shared by every bleBind call.
     */
    private val bleManager = TuyaHomeSdk.getBleManager()

    override fun ready2Bind(): Single<PreBindOpts> {
        // The token lookup needs the home id, so it is chained after the home lookup with flatMap.
        // A failure in either step ends the Single with that error.
        return TuyaHomeRepo.getDefaultHome()
            .flatMap { homeBean ->
                getTuyaToken(homeBean.homeId).map { token ->
                    PreBindOpts(homeBean.homeId, token)
                }
            }
    }

    override fun bleBind(opts: BleBindOpts): Single<TuyaDeviceDO> {
        val preBindOpts = opts.preBindOpts
        return Single.create<TuyaDeviceDO> { emitter ->
            val map = mutableMapOf<String, Any>().apply {
                this["ssid"] = opts.ssid
                this["password"] = opts.password
                this["token"] = preBindOpts.token
            }
            bleManager.startBleConfig(preBindOpts.homeId, opts.deviceUuid, map,
                object : ITuyaBleConfigListener {
                    override fun onSuccess(bean: DeviceBean?) {
                        // A success callback without a bean is turned into an error, so the Single
                        // never emits null.
                        if (bean == null) {
                            emitter.onError(RuntimeException("bleManager.startBleConfig, bean == null"))
                        } else {
                            emitter.onSuccess(bean.toTuyaDeviceDO())
                        }
                    }

                    override fun onFail(code: String?, msg: String?, handle: Any?) {
                        emitter.onError(RuntimeException("bleManager.startBleConfig, code=$code - msg=$msg"))
                    }
                }
            )
            // Disposal, such as a timeout or an abandoned screen, stops the BLE configuration for
            // the same deviceUuid.
            emitter.setDisposable(Disposables.fromAction {
                bleManager.stopBleConfig(opts.deviceUuid)
            })
        }
    }

    override fun apBind(opts: APBindOpts): Single<TuyaDeviceDO> {
        return Single.create<TuyaDeviceDO> { emitter ->
            val builder = ActivatorBuilder().setContext(opts.context)
                .setSsid(opts.ssid).setPassword(opts.password)
                .setActivatorModel(ActivatorModelEnum.TY_AP).setTimeOut(opts.timeout.toLong())
                .setToken(opts.preBindOpts.token)
                .setListener(object : ITuyaSmartActivatorListener {
                    override fun onStep(step: String?, data: Any?) {
                        // Progress steps are only logged and never complete the Single.
                        Logger.i("step=$step")
                    }

                    override fun onActiveSuccess(devResp: DeviceBean?) {
                        if (devResp == null) {
                            emitter.onError(RuntimeException("onActiveSuccess but devResp is null"))
                        } else {
                            emitter.onSuccess(devResp.toTuyaDeviceDO())
                        }
                    }

                    override fun onError(errorCode: String?, errorMsg: String?) {
                        emitter.onError(RuntimeException("errorCode=${errorCode},  errorMsg=${errorMsg}"))
                    }
                })
            val activator = TuyaHomeSdk.getActivatorInstance().newActivator(builder)
            activator.start()
            // On disposal the activator is first stopped and then released with onDestroy.
            emitter.setDisposable(Disposables.fromAction {
                activator.stop()
                activator.onDestroy()
            })
        }
    }
}
