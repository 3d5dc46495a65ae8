package com.lorreno.furlife.find.ui

import android.annotation.SuppressLint
import com.lorreno.furlife.device.IDevice
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class FindBundleImpl(private val findFunction: IFindFunction) : IFindBundle {
    private val findKeyStatusStream = BehaviorSubject.create<Boolean>()
    /**
     * Emitting here ends the send timer started by startFindKey.
     */
    private var stopFinding = PublishSubject.create<Any>()


    init {
        // Seeds false so value and new subscribers see not finding before any start.
        findKeyStatusStream.onNext(false)
    }

    override fun obtainFindKeyStatusStream(): Observable<Boolean> = findKeyStatusStream.hide()

    @SuppressLint("CheckResult")
    override fun startFindKey() {
        findKeyStatusStream.onNext(true)
        // Each call starts its own timer; the find key is sent at once and then every 6 seconds
        // until stopFindKey emits on stopFinding. A failed send is skipped, not the end of it.
        Observable
            .interval(0, FIND_PERIOD_IN_SECONDS, TimeUnit.SECONDS)//立即触发一次，后面6秒周期
            .takeUntil(stopFinding)//关闭上一次stopfind定时遗留
            .switchMap { findFunction.sendFinderKey().onErrorComplete().andThen(Observable.just(it)) }
            .subscribe()
    }

    override fun stopFindKey() {
        findKeyStatusStream.onNext(false)
        stopFinding.onNext(0)
        findFunction.sendStopFindKey().subscribe()
    }

    override fun toggleFindKey() {
        // An unset value counts as not finding.
        if (findKeyStatusStream.value ?: false) stopFindKey() else startFindKey()
    }

    override fun isFinding(): Boolean {
        return findKeyStatusStream.value ?: false
    }

    private fun stopFindKeyByOverTime(){
        if (findKeyStatusStream.value?:false){
            stopFindKey()
        }
    }

    companion object {
        const val FIND_PERIOD_IN_SECONDS = 6L
    }

    override fun onPreDestroy(device: IDevice) {
        super.onPreDestroy(device)
        // Completing both streams ends subscribers and any timer still waiting on stopFinding.
        findKeyStatusStream.onComplete()
        stopFinding.onComplete()
    }
}
