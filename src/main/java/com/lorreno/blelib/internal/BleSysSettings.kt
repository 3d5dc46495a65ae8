/*
 * Turns Bluetooth adapter state into RxJava streams. Each stream registers a receiver for
 * ACTION_STATE_CHANGED when subscribed and unregisters it on disposal. A change counts only when
 * the state moves from TURNING_ON to ON. performEnsureBleEnabled shows the system enable dialog
 * and completes on that change. observeBleEnableChanged emits on every such change, and
 * getAndObserveBleEnable adds an immediate value when the adapter is already on.
 */
package com.lorreno.blelib.internal

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.app.ActivityCompat
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposables

/**
 * Request code for the enable dialog; the activity's onActivityResult can match it, since the
 * result is not read here.
 */
const val REQUEST_ENABLE_BT = 10001

fun performEnsureBleEnabled(activity: Activity): Completable {
    return Completable.create { emitter ->
        val adapter = BluetoothAdapter.getDefaultAdapter()
                ?: throw UnsupportedOperationException("BluetoothAdapter is null, shit !!! ")

        // If the adapter is already on, the stream completes at once, with no receiver and no
        // dialog.
        if (adapter.isEnabled) {
            emitter.onComplete()
            return@create
        }

        // Completes once the adapter has switched from "turning on" to "on".
        val bleStateReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) return
                if (intent.action != BluetoothAdapter.ACTION_STATE_CHANGED) return

                val extras = intent.extras ?: return

                val currentState = extras.get(BluetoothAdapter.EXTRA_STATE)
                // The is-Int check also rejects a missing extra, because get returns null for it.
                if (currentState !is Int || currentState != BluetoothAdapter.STATE_ON) return

                val previousState = extras.get(BluetoothAdapter.EXTRA_PREVIOUS_STATE)
                // Requiring TURNING_ON as the previous state means a broadcast of ON is counted
                // only when it directly follows turning on.
                if (previousState !is Int || previousState != BluetoothAdapter.STATE_TURNING_ON) return

                emitter.onComplete()
            }
        }

        activity.registerReceiver(bleStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        // The receiver is unregistered on disposal, and RxJava also disposes the resource after
        // onComplete.
        emitter.setDisposable(Disposables.fromAction { activity.unregisterReceiver(bleStateReceiver) })

        val bleEnableRequestIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        // The receiver is registered before the dialog opens, so a fast switch-on cannot be
        // missed.
        ActivityCompat.startActivityForResult(activity, bleEnableRequestIntent, REQUEST_ENABLE_BT, null)
    }
}

/**
 * The emitted 0 is only a signal, and the stream never completes on its own.
 */
fun observeBleEnableChanged(context: Context): Observable<Any> {
    return Observable.create<Any> { emitter ->
        // Emits each time the adapter has switched from "turning on" to "on".
        val bleStateReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) return
                if (intent.action != BluetoothAdapter.ACTION_STATE_CHANGED) return

                val extras = intent.extras ?: return

                val currentState = extras.get(BluetoothAdapter.EXTRA_STATE)
                if (currentState !is Int || currentState != BluetoothAdapter.STATE_ON) return

                val previousState = extras.get(BluetoothAdapter.EXTRA_PREVIOUS_STATE)
                if (previousState !is Int || previousState != BluetoothAdapter.STATE_TURNING_ON) return

                emitter.onNext(0)
            }
        }

        context.registerReceiver(bleStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        emitter.setDisposable(Disposables.fromAction { context.unregisterReceiver(bleStateReceiver) })
    }
}

fun getAndObserveBleEnable(context: Context): Observable<Any> {
    // fromCallable defers the adapter check until subscription, so a missing adapter becomes
    // onError.
    return Single.fromCallable<Boolean> { getAdapterOrError().isEnabled }
            .flatMapObservable {
                if (it) {
                    // startWith(0) gives subscribers an immediate value when the adapter is
                    // already on, then passes on later changes.
                    observeBleEnableChanged(context).startWith(0)
                } else {
                    observeBleEnableChanged(context)
                }
            }
}

private fun getAdapterOrError(): BluetoothAdapter {
    return BluetoothAdapter.getDefaultAdapter()
            ?: throw UnsupportedOperationException("BluetoothAdapter is null, shit !!! ")
}
