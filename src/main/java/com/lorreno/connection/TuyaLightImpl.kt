/*
 * Wraps one SDK device handle as a reactive light: the constructor subscribes to SDK device
 * events, which feed the online flag and a merged data-point map into two behavior subjects that
 * callers observe. Rename, remove and publish-data-point calls are bridged from SDK callbacks into
 * Completables that start a new SDK call on each subscription. A successful remove completes the
 * lifetime signal and both subjects, which ends the event listener, and then destroys the handle,
 * so the instance cannot be used afterwards.
 */
package com.lorreno.connection

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lorreno.connection.api.TuyaDeviceDO
import com.lorreno.connection.api.handle.ITuyaLight
import com.lorreno.connection.api.handle.LightOp
import com.lorreno.connection.api.handle.TuyaDeviceExtraDO
import com.orhanobut.logger.Logger
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IDevListener
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class TuyaLightImpl(
  private val dataDO: TuyaDeviceDO
) : ITuyaLight {

  /**
   * Created once per instance and released with onDestroy only after a successful remove.
   */
  private val mDevice: ITuyaDevice = TuyaHomeSdk.newDeviceInstance(dataDO.devId)
  /**
   * Lifetime signal; the init subscription's takeUntil ends when it completes, which disposes the
   * listener.
   */
  private val life: PublishSubject<Any> = PublishSubject.create()

  /**
   * Starts at false, so the light counts as offline until the SDK reports a status.
   */
  private val connStream: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
  /**
   * Starts as an empty object and accumulates every data point reported so far.
   */
  private val dpUpdateStream: BehaviorSubject<JSONObject> = BehaviorSubject.createDefault(JSONObject())


  /**
   * The result is ignored: errors are logged and turned into false, and the subscription lasts
   * until life completes.
   */
  init {
    watchOnlineStatus()
      .doOnError { Logger.e(it, "watchOnlineStatus") }
      .takeUntil(life)
      .onErrorReturnItem(false)
      .subscribe()
  }


  /**
   * Never emits through its emitter; events go straight into the subjects, and disposal
   * unregisters the listener.
   */
  private fun watchOnlineStatus(): Observable<Boolean> =
    Observable.create<Boolean> { emitter ->
      val devListener = object : IDevListener {
        override fun onRemoved(devId: String?) {}

        override fun onNetworkStatusChanged(devId: String?, status: Boolean) {}

        override fun onStatusChanged(devId: String?, online: Boolean) {
          Logger.i("pre  -   onStatusChanged=${online}")
          connStream.onNext(online)
          Logger.i("post - onStatusChanged=${online}")
        }

        override fun onDevInfoUpdate(devId: String?) {}

        // A null payload is ignored, and a payload that fails to parse is logged and leaves the
        // state unchanged.
        override fun onDpUpdate(devId: String?, dpStr: String?) {
          dpStr?.let {
            Logger.i("one time onDpUpdate=${dpStr} - devId=${devId}")
            try {
              val stateJSON = JSON.parseObject(dpStr)

              // Partial updates are merged into the held object: {"1":true} plus {"2":50} gives
              // {"1":true,"2":50}; the same instance is re-emitted.
              val current = (dpUpdateStream.value ?: JSONObject())
                .apply { putAll(stateJSON) }
              dpUpdateStream.onNext(current)
              Logger.i("current dps=$current")
            } catch (e: Throwable) {
              Logger.e(e, "onDpUpdate")
            }
          }
        }
      }
      mDevice.registerDevListener(devListener)

      emitter.setDisposable(Disposables.fromAction { mDevice.unRegisterDevListener() })
    }


  override fun updateName(newName: String): Completable =
    Completable.create { emitter ->
      mDevice.renameDevice(newName, object : IResultCallback {
        override fun onSuccess() {
          emitter.onComplete()
        }

        override fun onError(code: String?, error: String?) {
          emitter.onError(RuntimeException("mDevice.renameDevice, code=$code - error=$error"))
        }
      })
    }


  /**
   * Each subscription sends a new remove request; nothing happens until subscribed.
   */
  override fun remove(): Completable {
    Logger.i("ready removeDevice")

    return Completable.create { emitter ->
      Logger.i("pre - removeDevice")
      mDevice.removeDevice(object : IResultCallback {
        override fun onSuccess() {
          Logger.i("remove -- onSuccess")
          // Completing life first unregisters the listener before the subjects complete and the
          // handle is destroyed.
          life.onComplete()
          connStream.onComplete()
          dpUpdateStream.onComplete()

          mDevice.onDestroy()
          emitter.onComplete()
        }

        override fun onError(code: String?, error: String?) {
          emitter.onError(RuntimeException("mDevice.removeDevice, code=$code - error=$error"))
        }
      })
    }
  }


  override fun sendOp(op: LightOp): Completable {
    // The ops are built when sendOp is called, not when the Completable is subscribed.
    val ops = op.obtainOps()

    return Completable.create { emitter ->
      Logger.i("pre - sendOp=$ops")
      mDevice.publishDps(ops, object : IResultCallback {
        override fun onSuccess() {
          Logger.i("sendOp -- onSuccess")
          emitter.onComplete()
        }

        override fun onError(code: String?, error: String?) {
          emitter.onError(RuntimeException("mDevice.publishDps, ops=$ops - code=$code - error=$error"))
        }
      })
    }
  }


  /**
   * New subscribers get the latest value at once; repeats are dropped, so true, true, false
   * arrives as true, false.
   */
  override fun observeIsLightOnline(): Observable<Boolean> =
    connStream
      .distinctUntilChanged()
      .hide()
      .doOnNext { Logger.i(it.toString()) }


  override fun observeDpUpdate(): Observable<JSONObject> = dpUpdateStream.hide()


  /**
   * Fails with NoSuchElementException when no listed device has this devId; ip and virtualID come
   * from hgwBean only for encrypted devices, otherwise they are empty, and signalStrength is the
   * same fixed text in both cases.
   */
  override fun observeExtraDO(): Single<TuyaDeviceExtraDO> =
    TuyaDeviceRepoImpl.listRawDevuce()
      .flatMapObservable{ Observable.fromIterable(it) }
      .filter { it.devId == dataDO.devId }
      .firstOrError()
      .map { it ->
        if (it.isEncrypt) {
          TuyaDeviceExtraDO(
            ip = it.hgwBean.ip,
            mac = it.getMac(),
            timezoneId = it.getTimezoneId(),
            virtualID = it.hgwBean.gwId,
            firmware = it.bv,
            signalStrength = "-70dBm"
          )
        } else {
          TuyaDeviceExtraDO(
            ip = "",
            mac = it.getMac(),
            timezoneId = it.getTimezoneId(),
            virtualID = "",
            firmware = it.bv,
            signalStrength = "-70dBm"
          )
        }
      }

}
