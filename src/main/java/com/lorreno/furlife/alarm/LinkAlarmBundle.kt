/*
 * Rings a lost-link alarm on the phone and keeps a key finder's own alarm switch in step with its
 * settings and location, for key finder devices only. onPostCreate starts two independent Rx
 * subscriptions on the device, each ended by the device lifecycle. One waits for each locate start
 * and decides, from the phone alarm mode, do-not-disturb models and the locate outcome, whether to
 * call LinkAlarmHelper. The other recomputes a boolean whenever the device connects or a setting
 * changes while connected, and sends it over the BLE handle.
 */
package com.lorreno.furlife.alarm

import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.locate.LocateState
import com.lorreno.furlife.locate.domain.Locator
import com.lorreno.furlife.setting.devicesetting.data.isDeviceAlarm
import com.lorreno.furlife.setting.devicesetting.data.isPhoneAlarm
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit

class LinkAlarmBundle : ILinkAlarmBundle {
    /**
     * Used only by autoChangeAlarm, which asks it for a fresh location on each trigger.
     */
    private val locator = Locator()
    override fun onPostCreate(device: IDevice) {
        super.onPostCreate(device)
        // Other device types get neither subscription.
        if (device !is KeyFinderDevice) return
        triggerAlarmIfNeed(device)
        autoChangeAlarm(device)
    }

    private fun triggerAlarmIfNeed(device: KeyFinderDevice) {
        device.obtainLastLocateBundle()
            .obtainLocateStateStream()
            .filter {
                it == LocateState.LOCATE_START
            }
            .switchMapSingle {
                if (isPhoneAlarmDisabled(device)) {
                    Single.just(false)
                } else {
                    //是否设置免打扰
                    val nodModel =
                        device.notDisturbModelBundle.findNotDisturbModelByDeviceId(device.deviceId)
                    // No do-not-disturb models for this device means the alarm rings without
                    // waiting for a location.
                    if (nodModel == null || nodModel.notDisturbModelDOList.isEmpty()) {
                        Single.just(true)
                    } else {
                        // Subscribes to the locate state stream again and takes the first success
                        // or error after this start; if that stream completes with neither,
                        // firstOrError fails, the error callback logs it and the whole
                        // subscription ends.
                        val locateTask = device.obtainLastLocateBundle()
                            .obtainLocateStateStream()
                            .filter {
                                it == LocateState.LOCATE_SUCCESS || it == LocateState.LOCATE_ERROR
                            }
                            .firstOrError()
                            .flatMap { locateState ->
                                //如果定位成功 需要获取一下位置 在免打扰列表里不用响
                                if (locateState == LocateState.LOCATE_SUCCESS) {
                                    val location =
                                        device.obtainLastLocateBundle().lastLocateBO.location
                                    Single.just(
                                        device.notDisturbModelBundle.needAlarmInNotDisturbMode(
                                            device.deviceId,
                                            location
                                        )
                                    )
                                } else {
                                    Single.just(true)
                                }
                            }
                        val timerTask = Single.timer(
                            15,
                            TimeUnit.SECONDS
                        ).map { true }
                        // ambWith keeps whichever answers first: if locating takes longer than 15
                        // s, the timer's true wins and the alarm rings regardless of
                        // do-not-disturb; a locate result at 3 s cancels the timer instead.
                        locateTask.ambWith(timerTask)
                    }
                }
            }
            .filter { it }
            .takeUntil(device.lifecycle)
            // The timer answers on a background thread; the alarm shows its dialog on the main one.
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LinkAlarmHelper.ensureLinkLossCalling(device)
            }, {
                Logger.e(it, "断连报警定位抛异常")
            })
    }

    /**
     * Checked on each locate start, so a change of alert mode applies to the next start.
     */
    private fun isPhoneAlarmDisabled(device: KeyFinderDevice): Boolean = !device.alertMode.isPhoneAlarm()

    /**
     * auto change alarm by gps config
     */
    private fun autoChangeAlarm(
        device: KeyFinderDevice
    ) {
        val connectStream = device.obtainLinkStateBundle()
            .obtainLinkStateStream()
            .filter { it == LinkStatus.CONNECTED }
            .doOnNext {
                Logger.i("after connected")
            }
        val gpsSettingsStream = device.settingChangedStream
            .filter {
                // Setting changes while disconnected are dropped here; the next connect then
                // re-sends using the latest setting change emitted while connected.
                device.obtainLinkStateBundle().obtainCurrentState() == LinkStatus.CONNECTED
            }
            .doOnNext {
                Logger.i("after connected")
            }
        // Nothing is sent until both streams have emitted once; after that, each reconnect or
        // setting change while connected re-sends the alarm switch, also after a failed send.
        Observable.combineLatest(
            connectStream,
            gpsSettingsStream,
            BiFunction { _: LinkStatus,
                      _: Any ->
                0
            })
            .switchMap {
                // With the device alarm mode off, false is sent without locating; otherwise
                // switchMap cancels a locate still running from an earlier trigger.
                if (device.alertMode.isDeviceAlarm()) {
                    locator.locate().map {
                        device.notDisturbModelBundle.needAlarmInNotDisturbMode(device.deviceId, it)
                    }.flatMap {
                        Observable.just(it)
                    }
                } else {
                    Observable.just(false)
                }
            }.flatMapCompletable {
                device.bleHandle.sendAlarm(it).onErrorComplete()
            }.takeUntil(device.lifecycle.ignoreElements())
            .doOnComplete {
                Logger.i("LinkAlarmBundle= complete")
            }
            .subscribe({
                Logger.i("LinkAlarmBundle= device connected send alarm switch success")
            }, {
                Logger.e(it, "LinkAlarmBundle=locator.locate()")
            })


    }
}
