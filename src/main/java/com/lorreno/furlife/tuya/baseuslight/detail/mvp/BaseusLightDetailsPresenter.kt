/*
 * Drives a light's detail screen. onStart shows the device name, then subscribes to the device
 * lookup stream three times to push connection, on/off and brightness values to the view on the
 * main thread. Every subscription ends when onStop emits on the lifecycle subject, so the two
 * calls are meant to alternate. Commands go to the device found at construction, and their
 * Completable is returned with no scheduler added.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.mvp

import com.lorreno.blelib.facade.ConnStatus
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.operation.BrightLevelOp
import com.lorreno.furlife.tuya.baseuslight.operation.SwitchOffOp
import com.lorreno.furlife.tuya.baseuslight.operation.SwitchOnOp
import com.orhanobut.logger.Logger
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import org.koin.core.KoinComponent
import org.koin.core.inject

class BaseusLightDetailsPresenter(
        val deviceId: String,
        val view: IBaseusLightDetailsView): IBaseusLightDetailsPresenter, KoinComponent {

    private val deviceBundle: IDeviceBundle by inject()

    /**
     * Emitting any item here ends every stream started in onStart. As a PublishSubject it keeps no
     * past item, so an earlier onStop does not cut off a later onStart.
     */
    val lifecycle = PublishSubject.create<Any>()

    /**
     * Looked up once, when the presenter is built. The cast throws if deviceId maps to another
     * device type, and the three send methods use this instance rather than the streamed one.
     */
    private var currentDevice: BaseusLightDevice = deviceBundle.findDevice(deviceId) as BaseusLightDevice

    override fun onStart() {
        view.renderDeviceName(currentDevice.name)

        deviceBundle
            .findDeviceStream(deviceId)
                .map { it as BaseusLightDevice }
                .run {
                    flatMapObservable { device ->
                        device.obtainConnStatusStream().map {
                            // READY is treated as connected
                            when (it) {
                                // The view only gets a boolean, so CONNECTED and READY both render
                                // as connected and DISCONNECTED as not.
                                ConnStatus.CONNECTED, ConnStatus.READY -> LinkStatus.CONNECTED
                                ConnStatus.DISCONNECTED -> LinkStatus.DISCONNECTED
                            }
                        }
                    }
                        .observeOn(AndroidSchedulers.mainThread())
                        .takeUntil(lifecycle)
                        .subscribe(
                            { view.renderConnectStatus(it == LinkStatus.CONNECTED) },
                            { Logger.e(it.message ?: "") }
                        )

                    flatMapObservable { it.obtainLightOnOff() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .takeUntil(lifecycle)
                        .subscribe { view.renderLightStatus(it) }

                    flatMapObservable { it.obtainLightBrightLevel() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .takeUntil(lifecycle)
                        .subscribe { view.renderLightBrightness(it) }
                }
    }

    override fun onStop() {
        // An item (not completion) ends every takeUntil(lifecycle) stream, so the subject stays
        // usable and the next onStart subscribes again.
        lifecycle.onNext(Unit)
    }

    override fun setLightOff(): Completable {
        return currentDevice.sendOperation(SwitchOffOp)
    }

    override fun setLightOn(): Completable {
        return currentDevice.sendOperation(SwitchOnOp)
    }

    override fun saveBrightness(level: Int): Completable {
        return currentDevice.sendOperation(BrightLevelOp(level))
    }

}
