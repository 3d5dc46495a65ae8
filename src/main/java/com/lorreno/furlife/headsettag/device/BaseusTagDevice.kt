/*
 * Models a headset tag with separate left and right find bundles that share one BLE interface,
 * plus link-state, last-location and settings bundles taken from Koin. Each find bundle checks
 * whether the other side is already finding, and if so sends its start or stop command to BOTH
 * sides. Adding the device to the pool gives every bundle its pre-create call, starts a keep-alive
 * connection, then gives every bundle its post-create call. Removal mirrors this with pre-destroy,
 * disconnect and free, then post-destroy.
 */
package com.lorreno.furlife.headsettag.device

import android.annotation.SuppressLint

import com.lorreno.blelib.facade.ConnStatus
import com.lorreno.blelib.facade.IHeadsetTagBLE
import com.lorreno.furlife.device.BaseDevice
import com.lorreno.furlife.device.IDeviceLifecycle
import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.find.ui.IFindBundle
import com.lorreno.furlife.find.ui.IFindFunction
import com.lorreno.furlife.headsettag.setting.IBaseusTagSettingsBundle
import com.lorreno.furlife.linkstate.ILinkStatable
import com.lorreno.furlife.linkstate.ILinkStateBundle
import com.lorreno.furlife.locate.ILastLocatable
import com.lorreno.furlife.locate.ILastLocateBundle
import com.lorreno.furlife.setting.devicesetting.common.ICommonSetting

import io.reactivex.Completable
import io.reactivex.Observable

import com.orhanobut.logger.Logger

import org.koin.core.parameter.parametersOf

class BaseusTagDevice(
        deviceDO: DeviceDO,
        private val headsetTagBLEImpl: IHeadsetTagBLE
) : BaseDevice<IHeadsetTagBLE>(deviceDO, headsetTagBLEImpl),
        ILinkStatable,
        ILastLocatable {

    /**
     * The left bundle's commands target LEFT alone, or BOTH while the right bundle reports it is
     * finding.
     */
    val leftFindBundle: IFindBundle by lazy {
        getKoin().get<IFindBundle> {
            parametersOf(object : IFindFunction {
                override fun sendFinderKey(): Completable =
                        headsetTagBLEImpl.sendStartFind(mixRightTagLR())

                override fun sendStopFindKey(): Completable {
                    val stopType = mixRightTagLR()
                    // A BOTH stop also halts the right side. Completable.defer builds the restart
                    // only after the stop completes, so the right side is not restarted before it
                    // has been stopped.
                    return headsetTagBLEImpl.sendStopFind(stopType)
                            .andThen(Completable.defer {
                                //                                所有寻物全停完，重新打开另外的右寻物
                                if (stopType == IHeadsetTagBLE.TagLR.BOTH)
                                    headsetTagBLEImpl.sendStartFind(IHeadsetTagBLE.TagLR.RIGHT)
                                else
                                    Completable.complete()
                            })
                }

                // For example, if the right side is finding, start and stop both go out as BOTH.
                // Otherwise they go out as LEFT.
                private fun mixRightTagLR(): IHeadsetTagBLE.TagLR =
                        if (rightFindBundle.isFinding())
                            IHeadsetTagBLE.TagLR.BOTH
                        else
                            IHeadsetTagBLE.TagLR.LEFT
            })
        }
    }

    /**
     * This mirrors leftFindBundle with the sides swapped: RIGHT alone, or BOTH while the left
     * bundle is finding.
     */
    val rightFindBundle: IFindBundle by lazy {
        getKoin().get<IFindBundle> {
            parametersOf(object : IFindFunction {
                override fun sendFinderKey(): Completable =
                        headsetTagBLEImpl.sendStartFind(mixLeftTagLR())

                override fun sendStopFindKey(): Completable {
                    val stopType = mixLeftTagLR()
                    return headsetTagBLEImpl.sendStopFind(stopType)
                            .andThen(Completable.defer {
                                // After a BOTH stop, the left side is restarted so that only the
                                // right side's find ends.
                                if (stopType == IHeadsetTagBLE.TagLR.BOTH)
                                    headsetTagBLEImpl.sendStartFind(IHeadsetTagBLE.TagLR.LEFT)
                                else
                                    Completable.complete()
                            })
                }

                private fun mixLeftTagLR(): IHeadsetTagBLE.TagLR =
                        if (leftFindBundle.isFinding())
                            IHeadsetTagBLE.TagLR.BOTH
                        else
                            IHeadsetTagBLE.TagLR.RIGHT
            })
        }
    }

    /**
     * All bundles are resolved lazily, but building lifeSubs below forces each of them during
     * construction.
     */
    private val linkStateBundle: ILinkStateBundle by lazy { getKoin().get<ILinkStateBundle>() }

    private val lastLocateBundle: ILastLocateBundle by lazy { getKoin().get<ILastLocateBundle>() }

    val settingsBundle: IBaseusTagSettingsBundle by lazy { getKoin().get<IBaseusTagSettingsBundle>() }

    /**
     * The list order is the order in which every lifecycle callback reaches the bundles.
     */
    private val lifeSubs: MutableList<IDeviceLifecycle> = mutableListOf(leftFindBundle, rightFindBundle, linkStateBundle, lastLocateBundle, settingsBundle)

    @SuppressLint("CheckResult")
    override fun onPostAddInPool() {
        super.onPostAddInPool()

        // Bundles get onPreCreate before the keep-alive connection is subscribed.
        lifeSubs.forEach {
            it.onPreCreate(this)
        }

//        当解绑时通过takeUntil(lifecycle.ignoreElements())使后台重连自行退出
        //保活，使设备对应的 bleHandle 一直保持连接
        headsetTagBLEImpl.connectKeepAlive()
                .takeUntil(lifecycle.ignoreElements())
                .subscribe(
                        { Logger.v("onPostAddInPool -- bleHandle.connectKeepAlive()  success") },
                        { Logger.e(it, "onPostAddInPool") }
                )

        // This runs right after the subscription starts, not after the connection succeeds,
        // because subscribe does not block here.
        lifeSubs.forEach {
            it.onPostCreate(this)
        }
    }

    override fun onPostRemoveFromPool() {
        super.onPostRemoveFromPool()
        // Bundles are told before the BLE handle is disconnected and freed.
        lifeSubs.forEach {
            it.onPreDestroy(this)
        }
        // The disconnect is subscribed but not awaited, so onPostDestroy may run before it
        // finishes.
        headsetTagBLEImpl.disconnectAndFree()
                .subscribe(
                        { Logger.v("onPostAddInPool -- bleHandle.connectKeepAlive()  success") },
                        { Logger.e(it, "onPostAddInPool") }
                )
        lifeSubs.forEach {
            it.onPostDestroy(this)
        }
    }

    /**
     * Connection status comes straight from the BLE implementation and is not cached.
     */
    override fun obtainConnStatusStream(): Observable<ConnStatus> {
        return headsetTagBLEImpl.obtainConnStatusStream()
    }

    //    ===========================OtherInfoStream==============================================================
    fun obtainBatteryStream() = headsetTagBLEImpl.obtainBatteryStream()

    fun obtainFwStream() = headsetTagBLEImpl.obtainFwStream()

    /**
     * These accessors return the same lazily built instances that receive the lifecycle callbacks.
     */
    override fun obtainLinkStateBundle(): ILinkStateBundle = linkStateBundle

    override fun obtainLastLocateBundle(): ILastLocateBundle = lastLocateBundle

    override fun obtainCommonSetting(): ICommonSetting = settingsBundle
}
