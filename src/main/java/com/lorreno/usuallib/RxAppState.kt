/*
 * Reports whether the whole app process is in the foreground, using the process-wide lifecycle
 * from ProcessLifecycleOwner. It offers both a stream of changes and a one-off check.
 */
package com.lorreno.usuallib

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import io.reactivex.Observable
import io.reactivex.disposables.Disposables

/**
 *
 * 全局应用生命周期观察者的 rx 封装
 */

object RxAppState {

    fun observeAppForeground(): Observable<Boolean> {
        // Each subscription adds its own observer: ON_START emits true and ON_STOP emits false.
        return Observable.create<Boolean> { emitter ->
            val listener = object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                fun onForeground() {
                    emitter.onNext(true)
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                fun onBackground() {
                    emitter.onNext(false)
                }
            }
            val lifecycle = ProcessLifecycleOwner.get().lifecycle
            // Disposing the subscription removes this observer, so it does not stay registered on
            // the process lifecycle.
            emitter.setDisposable(Disposables.fromAction {
                lifecycle.removeObserver(listener)
            })
            // Adding an observer replays events up to the current state, so a subscriber that
            // joins while the app is started receives true at once.
            lifecycle.addObserver(listener)
        }
    }

    fun isAppForeground(): Boolean {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // Both STARTED and RESUMED count as foreground.
        return lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

}
