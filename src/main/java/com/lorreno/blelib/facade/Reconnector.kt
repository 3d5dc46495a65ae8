/*
 * Keeps registered devices reconnecting. A concurrent map holds one action per BleItem, and
 * keepConnection starts subscriptions that replay those actions. Every action runs on each
 * Bluetooth enable-state change and every 10 seconds. A single action also runs when a scan
 * reports that device's mac and name. Scans use the registered names and pick foreground or
 * background mode from the app state.
 */
package com.lorreno.blelib.facade

import com.lorreno.blelib.BleItem
import com.lorreno.blelib.BleScanOptions
import com.lorreno.blelib.internal.getAndObserveBleEnable
import com.lorreno.blelib.internal.observeBleEnableChanged
import com.lorreno.blelib.internal.scanner.scanInBackground
import com.lorreno.blelib.internal.scanner.scanReconnect
import com.lorreno.usuallib.RxAppState
import com.orhanobut.logger.Logger

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

internal object Reconnector : IReconnector {
    /**
     * Keyed by BleItem equality; the scan handler looks actions up with a BleItem built from a
     * record's mac and name.
     */
    private val deviceMap = ConcurrentHashMap<BleItem, () -> Unit>()

    override fun keepConnection(vararg bleName: String) {
        // On each Bluetooth enable-state change, runs every registered action once, using the map
        // contents at that moment.
        observeBleEnableChanged(HFBle.getApp()).switchMap { Observable.fromIterable(deviceMap.values) }.subscribe {
            it.invoke()
        }

        Observable.interval(10, TimeUnit.SECONDS).subscribe {
            val bleScanOptions = BleScanOptions(deviceMap.keys.map { it.bleName }.sorted().distinct())
            if (RxAppState.isAppForeground()) {
                scanReconnect(bleScanOptions)
            } else {
                scanInBackground(bleScanOptions)
            }
        }

        // Every 10 seconds, runs every registered action whether or not a scan saw the device; the
        // first run comes after 10 seconds.
        Observable.interval(10, TimeUnit.SECONDS).switchMap { Observable.fromIterable(deviceMap.values) }.subscribe {
            it.invoke()
        }

        // Rescan on BLE state or foreground changes and run the action of every registered device found
        Observable.combineLatest(getAndObserveBleEnable(HFBle.getApp()), RxAppState.observeAppForeground(), BiFunction<Any, Boolean, Boolean> { _, isForeground ->
            isForeground
        })
                .switchMap {
                    // Emissions start only once both sources have emitted, and switchMap cancels
                    // the previous scan on every change. The name list is read at that moment, so
                    // devices registered later join only after the next change. Sorting then
                    // distinct turns names B, A, B into [A, B].
                    val bleScanOptions = BleScanOptions(deviceMap.keys.map { it.bleName }.sorted().distinct())
                    // A scan with Bluetooth off fails; the next change of either state scans again.
                    if (it) {
                        // Swallowing the error keeps the outer chain alive; an error here would
                        // otherwise end all later rescans.
                        scanReconnect(bleScanOptions).onErrorResumeNext(Observable.empty())
                    } else {
                        scanInBackground(bleScanOptions).onErrorResumeNext(Observable.empty())
                    }
                }.subscribe({
                    // Runs the action only when the rebuilt BleItem equals a registered key;
                    // results for other devices are ignored.
                    deviceMap[BleItem(it.mac, it.name)]?.invoke()
                }, {
                    // Reached only by errors from the state sources, since scan errors are
                    // swallowed above; after this the subscription ends.
                    Logger.e(it, "keepConnection error")
                })
    }

    override fun register(bleItem: BleItem, action: () -> Unit) {
        if (deviceMap.contains(bleItem)) return
        // Later timer ticks and scans pick up this action.
        deviceMap[bleItem] = action
    }

    override fun unregister(bleItem: BleItem) {
        // After removal the device leaves later scan name lists and its action stops running; an
        // unknown item is ignored.
        deviceMap.remove(bleItem)
    }
}
