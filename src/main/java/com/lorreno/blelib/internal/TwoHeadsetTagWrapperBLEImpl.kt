/*
 * Presents a pair of headset tags as one IHeadsetTagBLE by fanning each call out to a master and a
 * slave HeadsetTagBLEImpl. Commands run on both tags at once through Completable.merge, except
 * connectKeepAlive, which runs them in turn; streams interleave both tags' emissions, and
 * connection status is folded into one value. While the combined status is READY or CONNECTED and
 * the app is in the foreground, the init block sends stop-music to both tags, until
 * disconnectAndFree completes the life subject.
 */
package com.lorreno.blelib.internal

import android.content.Context
import com.lorreno.blelib.BleItem
import com.lorreno.blelib.facade.ConnStatus
import com.lorreno.blelib.facade.IHeadsetTagBLE
import com.lorreno.usuallib.RxAppState
import com.orhanobut.logger.Logger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

/**
 * 代表连接一对头戴式tag实现
 */
class TwoHeadsetTagWrapperBLEImpl(context: Context,
                                  masterBleItem: BleItem,
                                  slaveBleItem: BleItem)
    : IHeadsetTagBLE {

    private val master = HeadsetTagBLEImpl(context, masterBleItem)
    private val slave = HeadsetTagBLEImpl(context, slaveBleItem)

    private val bleImpls = listOf(master, slave)

    /**
     * Completed only by disconnectAndFree; its completion ends the auto stop-music subscription
     * through takeUntil.
     */
    private val life = PublishSubject.create<Any>()

    init {
        // combineLatest waits for both sources, then every true combination starts a round, so
        // coming back to the foreground while connected sends stop-music again.
        Observable.combineLatest<ConnStatus, Boolean, Boolean>(
            obtainConnStatusStream(),
            RxAppState.observeAppForeground(),
            BiFunction { connStatus, appForeground ->
                (connStatus == ConnStatus.READY || connStatus == ConnStatus.CONNECTED) && appForeground
            }
        )
            .filter { it }
            .flatMapCompletable {
                // A single failing tag ends this round's merged completable with an error; it is
                // logged and dropped, so the next round still sends stop-music.
                Completable.merge(bleImpls.map { it.sendStopMusic() })
                    .doOnError { Logger.e(it, "auto write TAG_STOP_MUSIC error") }
                    .onErrorComplete()
            }
            .takeUntil(life.ignoreElements())
            .subscribe(
                { Logger.i("auto write TAG_STOP_MUSIC") },
                { Logger.e(it, "auto write TAG_STOP_MUSIC error") }
                )
    }

    override fun obtainConnStatusStream(): Observable<ConnStatus> {
        // Emits only after both tags have reported a status, then on every change of either.
        return Observable.combineLatest<ConnStatus, ConnStatus, ConnStatus>(
            master.obtainConnStatusStream(),
            slave.obtainConnStatusStream(),
            BiFunction { t1, t2 -> mergeTwoConnStatus(t1, t2) })
    }

    private fun mergeTwoConnStatus(t1: ConnStatus,
                                   t2: ConnStatus): ConnStatus {
        // CONNECTED outranks READY, which outranks anything else; for example master READY and
        // slave DISCONNECTED gives READY.
        return if (t1 == ConnStatus.CONNECTED || t2 == ConnStatus.CONNECTED) {
            ConnStatus.CONNECTED
        } else if (t1 == ConnStatus.READY || t2 == ConnStatus.READY) {
            ConnStatus.READY
        } else {
            ConnStatus.DISCONNECTED
        }
    }

    override fun currentConnStatus(): ConnStatus {
        val masterStatus = master.currentConnStatus()
        val slaveStatus = slave.currentConnStatus()
        return mergeTwoConnStatus(masterStatus, slaveStatus)
    }

    override fun obtainBatteryStream(): Observable<IHeadsetTagBLE.TagBattery> {
        // Emissions from both tags are interleaved without marking which tag sent them.
        return Observable.merge(bleImpls.map { it.obtainBatteryStream() })
    }

    override fun obtainFwStream(): Observable<String> {
        return Observable.merge(bleImpls.map { it.obtainFwStream() })
    }

    override fun sendStartFind(tagLR: IHeadsetTagBLE.TagLR): Completable {
        return Completable.merge(bleImpls.map { it.sendStartFind(tagLR) })
    }

    override fun sendStopFind(tagLR: IHeadsetTagBLE.TagLR): Completable {
        return Completable.merge(bleImpls.map { it.sendStopFind(tagLR) })
    }

    override fun sendBroadcastAutoOff(autoOff: Boolean): Completable {
        return Completable.merge(bleImpls.map { it.sendBroadcastAutoOff(autoOff) })
    }

    override fun sendStopMusic(): Completable {
        return Completable.merge(bleImpls.map { it.sendStopMusic() })
    }

    /**
     * 需要先连接 master
     */
    override fun connectKeepAlive(): Completable {
        // concat subscribes to the slave's connect only after the master's completes, and a master
        // failure stops the slave attempt.
        return Completable.concat(bleImpls.map { it.connectKeepAlive() })
    }

    override fun disconnectKey(): Completable {
        return Completable.merge(bleImpls.map {
            it.disconnectKey()
        })
    }

    /**
     * life completes only after both disconnects succeed; an error from either skips it, so the
     * auto stop-music subscription stays active.
     */
    override fun disconnectAndFree(): Completable {
        return Completable.merge(bleImpls.map {
            it.disconnectAndFree()
        })
            .andThen(Completable.fromAction {
                life.onComplete()
            })
    }
}
