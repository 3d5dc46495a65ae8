/*
 * Keeps an in-memory pool of devices in step with the server, Tuya lights and local storage, and
 * exposes it through Rx streams. The sync, create, update and local-load paths all hand each
 * DeviceDO to createOrUpdateDevice, which either updates the pooled device with that id or builds
 * a new one from its type and adds it. Each addition or removal emits an empty signal on
 * deviceListChanges, and observeListAll re-reads the pool on every signal. Mac lookups all go
 * through currentDevice, and find and contains turn its failure into an error or into false.
 */
package com.lorreno.furlife.device

import com.lorreno.connection.api.ITuyaDeviceRepo
import com.lorreno.furlife.account.IAccountBundle
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.cloudfound.ICloudFoundBundle
import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.device.data.DeviceDetail
import com.lorreno.furlife.device.data.DevicePool
import com.lorreno.furlife.device.data.DeviceRepoImpl
import com.lorreno.furlife.device.data.IDeviceRepo
import com.lorreno.furlife.device.data.UploadFileResult
import com.lorreno.furlife.tuya.baseuslight.device.toDeviceDO
import com.orhanobut.logger.Logger
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import okhttp3.ResponseBody
import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.File

class DeviceBundleImpl : IDeviceBundle, KoinComponent {

    private val accountBundle: IAccountBundle by inject()
    private val tuyaRepo: ITuyaDeviceRepo by inject()
    private val cloudFoundBundle: ICloudFoundBundle by inject()
    private val deviceRepo: IDeviceRepo = DeviceRepoImpl()

    private val devicePool = DevicePool()

    /**
     * Carries no data: an emission only means the pool's membership changed, and as a
     * BehaviorSubject it replays the latest signal to each new subscriber.
     */
    private val deviceListChanges: BehaviorSubject<Any> = BehaviorSubject.create()

    init {
        // On logout the pool is only cleared; nothing is emitted on deviceListChanges.
        accountBundle.loginStatus().subscribe { status ->
            if (status == IAccountBundle.LoginStatus.LOG_OUT) {
                performLogout()
            }
        }
    }

    private fun performLogout() {
        devicePool.clear()
    }


    override fun syncAllDevice(): Completable {
        val remoteDeviceStream = deviceRepo.syncAllDevice()
            .doOnError { Logger.e(it, "deviceRepo.syncAllDevice: ") }

        // Tuya lights are listed only after the user refresh completes, and an error in either
        // step reaches onErrorReturn and becomes an empty list.
        val tuyaDeviceStream = accountBundle.refreshUser()
            .doOnError { Logger.e(it, "refreshUser: ") }
            .andThen(tuyaRepo.listDevice().map { tuyaDevices ->
                tuyaDevices.map { it.toDeviceDO() }
            })
            .onErrorReturn {
                Logger.e(it, "tuyaDeviceStream: ")
                listOf()
            }

        // A failed server fetch fails the sync and leaves the pool as it is; a failed Tuya fetch
        // looks the same as having no lights.
        return Single.zip(remoteDeviceStream, tuyaDeviceStream) { serveDevices, tuyaDevices ->
            mutableListOf<DeviceDO>().apply {
                addAll(serveDevices)
                addAll(tuyaDevices)
            }
        }
            .doOnSuccess {
                // Stale devices are dropped before merging; for example, 3 server and 2 Tuya
                // devices give five DeviceDOs, each merged in turn.
                removeIfDeviceNotExistAnyMore(it)
                it.forEach { ddo -> createOrUpdateDevice(ddo) }
            }
            .ignoreElement()
            // The macs other users are seeking are synced along with the device list.
            .doOnComplete { cloudFoundBundle.syncCloudMacFoundList() }
            .doOnError { Logger.e(it, "syncAllDevice") }
    }


    private fun loadDeviceFromLocal(): Completable {
        // toList makes the Completable finish only after every local DeviceDO has been merged into
        // the pool.
        return deviceRepo.listAllLocalDevice()
            .flatMapObservable { Observable.fromIterable(it) }
            .doOnNext { ddo -> createOrUpdateDevice(ddo) }
            .toList()
            .ignoreElement()
    }

    override fun observeListAll(): Observable<List<IDevice>> {
        // startWith reads the pool when observeListAll is called, and each later signal re-reads
        // it, so a subscriber gets the pool again at once if a signal was already emitted.
        return deviceListChanges.flatMapSingle {
            Single.just(devicePool.values())
        }.startWith(devicePool.values())
    }

    override fun createDevice(deviceDetail: DeviceDetail): Completable {
        return deviceRepo.createDevice(deviceDetail)
            .doOnSuccess { ddo -> createOrUpdateDevice(ddo) }
            .ignoreElement()
    }

    override fun createAndAddDevice(deviceDO: DeviceDO): Completable {
        // Deferred: the pool is untouched until the Completable is subscribed.
        return Completable.fromAction {
            createOrUpdateDevice(deviceDO)
        }
    }

    override fun removeDevice(device: IDevice): Completable {
        // The pool changes only after the server confirms the removal; an error leaves it as it
        // is.
        return deviceRepo.removeDevice(device.deviceId)
            .doOnSuccess { devicePool.remove(device) }
            .doOnSuccess { deviceListChanges.onNext(Any()) }
            .ignoreElement()
    }

    override fun findDeviceStream(deviceId: String): Maybe<IDevice> {
        // A null from findDevice makes the Maybe complete empty instead of emitting.
        return Maybe.fromCallable {
            findDevice(deviceId)
        }
    }

    override fun findDevice(deviceId: String): IDevice? {
        return devicePool.getById(deviceId)
    }

    override fun updateDevice(device: IDevice): Completable {
        // The DeviceDO returned by the server is what gets merged, not the one sent.
        return deviceRepo.updateDevice(device.rawDeviceDO)
            .doOnSuccess {
                createOrUpdateDevice(it)
            }.ignoreElement()
    }

    override fun uploadDevicePhoto(imageFile: File): Single<UploadFileResult> {
        return deviceRepo.uploadDevicePhoto(imageFile)
    }

    override fun getDevicePhoto(fileId: String): Single<ResponseBody> {
        return deviceRepo.getDevicePhoto(fileId)
    }


    override fun find(mac: String): Single<IDevice> {
        // Anything currentDevice throws for the mac becomes this Single's error.
        return Single.fromCallable {
            currentDevice(mac)
        }
    }

    override fun contains(mac: String): Single<Boolean> {
        return Single.fromCallable {
            // The found device is discarded; the result is true only when the lookup does not
            // throw, and any error becomes false.
            currentDevice(mac)
            true
        }.onErrorReturnItem(false)
    }

    override fun currentDevice(mac: String): IDevice {
        return devicePool.getByIdentifier(mac)
    }

    private fun removeIfDeviceNotExistAnyMore(newDeviceList: MutableList<DeviceDO>) {
        // Observers are signalled only when needRemoveNotExistDevice returns true.
        if (devicePool.needRemoveNotExistDevice(newDeviceList)) {
            deviceListChanges.onNext(Any())
        }
    }

    private fun createOrUpdateDevice(deviceDO: DeviceDO) {
        //本地不存在，则往内存里添加
        if (devicePool.contains(deviceDO.id)) {
            // An existing device is updated in place, so no list-change signal is sent.
            devicePool.getById(deviceDO.id)?.update(deviceDO)
        } else {
            // A DeviceDO with a null type throws here, failing whichever stream is merging it.
            val device = DeviceType.from(deviceDO.type!!)
                .createDevice(deviceDO)
            devicePool.put(device)
            deviceListChanges.onNext(Any())
        }
    }

    override fun checkDevice(
        mac: String,
        type: String
    ): Single<Boolean> = deviceRepo.checkDevice(mac, type)

}
