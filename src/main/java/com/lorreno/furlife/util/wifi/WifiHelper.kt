/*
 * Turns Android Wi-Fi broadcasts into RxJava streams, using the Application and WifiManager stored
 * by init. init must run before any stream is built, because mApplication is lateinit.
 * wifiConnChanges registers a network-state receiver, maps CONNECTED and DISCONNECTED on matching
 * networks to true and false, and unregisters it on dispose. wifiScanChanges starts a scan and
 * emits the SSIDs from the first results broadcast. SSIDs always reach the matcher and callers
 * without double quotes.
 */
package com.lorreno.furlife.util.wifi

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit

object WifiHelper {
    private lateinit var mApplication: Application
    private var mWifiManager: WifiManager? = null

    @SuppressLint("WifiManagerLeak")
    private var mConnectivityManager: ConnectivityManager? = null

    fun init(application: Application) {
        mApplication = application
        mWifiManager = mApplication.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        mConnectivityManager = mApplication.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager?
    }

    /**
     * distinctUntilChanged drops repeats, then debounce emits only the last value after a quiet
     * second, so true, false, true within a second yields just true. startWith is computed when
     * this method is called, not on subscribe, and skips both filters, so the first broadcast may
     * repeat it.
     */
    fun wifiConnChanges(matcher: IWifiMatcher): Observable<Boolean> {
        return Observable.create<Boolean> { e: ObservableEmitter<Boolean> ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // A broadcast without extras carries no state and is ignored.
                    val extras = intent.extras ?: return
                    val networkInfo: NetworkInfo? = extras.getParcelable(WifiManager.EXTRA_NETWORK_INFO)
                    val wifiInfo = mWifiManager?.connectionInfo
                            ?: return
                    // The matcher sees the SSID without quotes, as getCurrentSSID gives it.
                    if (networkInfo == null || wifiInfo.ssid == null) return
                    val newSSID = wifiInfo.ssid.replace("\"", "")
                    // After a disconnect the connection info names no network, so a DISCONNECTED
                    // state emits false whatever the matcher says.
                    if ((networkInfo.state == NetworkInfo.State.DISCONNECTED || matcher.isMatch(newSSID))
                            && !e.isDisposed) {
                        // Other states, such as CONNECTING, emit nothing.
                        when (networkInfo.state) {
                            NetworkInfo.State.CONNECTED -> {
                                Logger.d("wifi state changed true")
                                e.onNext(true)
                            }
                            NetworkInfo.State.DISCONNECTED -> {
                                Logger.d("wifi state changed false")
                                e.onNext(false)
                            }
                            else -> {}
                        }
                    }
                }
            }
            mApplication.registerReceiver(receiver, createWifiConnFilter())
            // Without this the receiver would stay registered on the Application after the
            // subscriber disposes.
            e.setDisposable(Disposables.fromAction { mApplication.unregisterReceiver(receiver) })
        }
                .distinctUntilChanged()
                .debounce(1, TimeUnit.SECONDS)
                .startWith(matcher.isMatch(getCurrentSSID()))
    }

    /**
     * Gives an empty string when the manager, the connection info or its SSID is null.
     */
    fun getCurrentSSID(): String {
        return mWifiManager?.connectionInfo?.ssid?.replace("\"", "") ?: ""
    }

    private fun createWifiConnFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        return filter
    }

    /**
     * The receiver is removed once onSuccess fires, so only the first results broadcast is used.
     * If mWifiManager is null no scan starts, and the Single waits for a results broadcast from
     * elsewhere.
     */
    fun wifiScanChanges(): Single<List<String>> {
        return Single.create<List<String>> { e: SingleEmitter<List<String>> ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val results = mWifiManager?.scanResults
                    if (results != null) {
                        e.onSuccess(
                                results
                                        .map { it.SSID }
                                        .filter { it.isNullOrEmpty() == false }
                                        .map { it.replace("\"", "") })
                    } else {
                        e.onSuccess(emptyList())
                    }
                }
            }
            // The receiver is registered before startScan, so results that arrive quickly are not
            // missed.
            mApplication.registerReceiver(receiver, createWifiScanFilter())
            e.setDisposable(Disposables.fromAction { mApplication.unregisterReceiver(receiver) })
            mWifiManager?.startScan()
        }
    }

    private fun createWifiScanFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        return filter
    }
}
