/*
 * Keeps a cloud-synced set of sought device macs and reports any of them seen nearby to the cloud
 * repository, together with the current location. While the app is in the background, a BLE scan
 * for every DeviceType name feeds each hit through the needFoundMacList filter into
 * checkMacFoundList. A return to the foreground switches that scan to an empty stream. Each report
 * first takes a one-shot location fix into the shared location field, and markAsFoundWithLocation
 * then reads that field, so a fix must come before any mark.
 */
package com.lorreno.furlife.cloudfound

import android.annotation.SuppressLint
import android.location.Location
import com.lorreno.blelib.BleScanOptions
import com.lorreno.blelib.internal.scanner.scanInBackground
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.cloudfound.data.CloudFoundImpl
import com.lorreno.furlife.cloudfound.data.MacWithTypeDO
import com.lorreno.furlife.device.HFMac
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.locate.domain.Locator
import com.lorreno.furlife.util.isNull
import com.lorreno.usuallib.RxAppState
import com.orhanobut.logger.Logger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * 云寻回实现
 */
class CloudFoundBundleImpl : ICloudFoundBundle, KoinComponent {
  // 设备
  private val deviceBundle: IDeviceBundle by inject()

  // 定位
  private val locator = Locator()

  // cloudFoundRepo 云代理
  private val cloudFoundRepo = CloudFoundImpl()

  /**
   * Assigned only in locateOneShot; markAsFoundWithLocation reads it, so a fix must have succeeded
   * before any mark.
   */
  private lateinit var location: Location
  // 已经标记成发现的 Mac 列表
  private val markFoundMacList: MutableSet<String> = mutableSetOf()

  // 需要发现的 Mac 列表
  private val needFoundMacList: MutableSet<String> = mutableSetOf()

  /**
   * Macs are normalized with toPureMac before the contains check. A scan error ends only the
   * current background session, and a failed report is swallowed for that mac so later hits still
   * flow.
   */
  init {
    // 后台扫描：扫到需要发现的 Mac 即上报
    RxAppState.observeAppForeground()
      .subscribeOn(AndroidSchedulers.mainThread())
      .switchMap { foreground ->
        if (foreground) Observable.empty()
        else scanInBackground(BleScanOptions(DeviceType.values().map { it.bleName })).onErrorResumeNext(Observable.empty())
      }
      .map { MacWithTypeDO(HFMac(it.mac).toPureMac(), DeviceType.fromBleName(it.name).type) }
      .filter { needFoundMacList.contains(it.mac) }
      .flatMapCompletable { checkMacFoundList(setOf(it)).onErrorComplete() }
      .subscribe({ }, { Logger.e(it, "cloud found scan") })
  }

  /**
   * 同步需要发现的Mac列表
   */
  @SuppressLint("CheckResult")
  override fun syncCloudMacFoundList() {
    // A non-empty set blocks every resync until each of its macs has been reported found.
    if (needFoundMacList.size > 0) {
      return // 如果还有还没有发现的项目不进行刷新同步
    }

    // The result arrives later on an io thread, and a failed sync leaves the set empty so the next
    // call retries.
    cloudFoundRepo.syncFoundMacList()
      .subscribeOn(Schedulers.io())
      .subscribe({
        needFoundMacList.clear()
        needFoundMacList.addAll(it)
      }, {
        Logger.e(it, "syncCloudMacFoundList")
      })
  }

  /**
   * 上报发现了Mac 设备
   */
  override fun postMacFound(macWithType: MacWithTypeDO): Single<Boolean> {
    return locateOneShot().flatMap {
      markAsFoundWithLocation(macWithType)
    }
  }

  /**
   * 判断Mac集合是否命中
   */
  override fun checkMacFoundList(macSet: Set<MacWithTypeDO>): Completable {
    // A failed fix fails the whole Completable; otherwise toList waits until every eligible mac
    // has been marked.
    return locateOneShot()
      .filter {
        !it.isNull()
      }
      .flatMapObservable {
        filterCouldMarkFoundMac(macSet)
      }
      .flatMapSingle {
        markAsFoundWithLocation(it)
      }
      .toList().ignoreElement()
  }

  /**
   * 过滤出可以上报的mac
   */
  private fun filterCouldMarkFoundMac(macSet: Set<MacWithTypeDO>): Observable<MacWithTypeDO> {
    // For the set {A, B}, where deviceBundle contains A and B is already marked, nothing is
    // emitted.
    return Observable.fromIterable(macSet)
      .flatMapMaybe { macWithType ->
        Single.just(macWithType).zipWith(deviceBundle.contains(macWithType.mac))
          .filter { !it.second }
          .map { it.first }
      }
      .filter {
        !markFoundMacList.contains(it.mac)
      }
  }

  private fun locateOneShot(): Single<Location> {
    return locator.locate().singleOrError().doOnSuccess {
      location = it
    }
  }

  /**
   * 标记找到
   */
  private fun markAsFoundWithLocation(macWithType: MacWithTypeDO): Single<Boolean> {
    // The Single emits true once markAsFound completes, and its errors reach the caller.
    return cloudFoundRepo.markAsFound(macWithType.mac, macWithType.type, location)
      .subscribeOn(Schedulers.io())
      .doOnComplete {
        // Recorded only after markAsFound completes; a failed report stays eligible for a later
        // check. A reported mac is no longer sought, so the list can sync again once all are found.
        markFoundMacList.add(macWithType.mac)
        needFoundMacList.remove(macWithType.mac)
      }.toSingle { true }
  }
}
