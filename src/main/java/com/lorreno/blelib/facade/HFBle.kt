/*
 * Single entry point of the library. init stores the Application, starts the background BLE
 * service and starts the reconnect loop. The factory methods then build device handlers bound to
 * that Application. Every factory and the reconnect loop reach the Application through getApp, so
 * init must run first or they throw IllegalStateException. Scans and the enable request are passed
 * straight to internal functions, and getReconnector hands out the same Reconnector that init
 * starts.
 */
package com.lorreno.blelib.facade

import android.app.Activity
import android.app.Application

import androidx.annotation.StringRes

import com.lorreno.blelib.BleItem
import com.lorreno.blelib.BleScanOptions
import com.lorreno.blelib.HFBleScanRecord
import com.lorreno.blelib.internal.BleService
import com.lorreno.blelib.internal.EmptyBLEImpl
import com.lorreno.blelib.internal.KeyFinderBLEImpl
import com.lorreno.blelib.internal.SmartLockBLEImpl
import com.lorreno.blelib.internal.TwoHeadsetTagWrapperBLEImpl
import com.lorreno.blelib.internal.performEnsureBleEnabled
import com.lorreno.blelib.internal.scanner.autoBindScan
import com.lorreno.blelib.internal.scanner.scanOneShot

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import kotlin.jvm.JvmStatic

object HFBle {
    private lateinit var application: Application

    @JvmStatic
    fun init(application: Application, @StringRes titleRes: Int, @StringRes textRes: Int) {
        this.application = application
        BleService.startBleService(application, titleRes, textRes)

        // Must follow the assignment above, because keepConnection calls getApp; each call of
        // keepConnection adds its own set of subscriptions.
        Reconnector.keepConnection()
    }

    @JvmStatic
    internal fun getApp(): Application =
            if (!this::application.isInitialized) throw IllegalStateException("Error !!!   HFBle.init() not called ") else application

    /**
     * Each factory builds a new handler on every call; nothing is cached here.
     */
    @JvmStatic
    fun newKeyFinderBLE(bleItem: BleItem): IKeyFinderBLE = KeyFinderBLEImpl(getApp(), bleItem)

    @JvmStatic
    fun newSmartLockBLE(bleItem: BleItem): ISmartLockBLE = SmartLockBLEImpl(getApp(), bleItem)

    @JvmStatic
    fun newBaseusTagBLE(master: BleItem, slave: BleItem): IHeadsetTagBLE = TwoHeadsetTagWrapperBLEImpl(getApp(), master, slave)

    @JvmStatic
    fun newBaseusLightBLE(bleItem: BleItem): IEmptyBLE = EmptyBLEImpl(getApp(), bleItem)

    @JvmStatic
    fun scan(scanOptions: BleScanOptions): Single<List<HFBleScanRecord>> = scanOneShot(scanOptions)

    @JvmStatic
    fun scanAutoBind(scanOptions: BleScanOptions): Observable<HFBleScanRecord> = autoBindScan(scanOptions)

    @JvmStatic
    fun ensureBleEnabled(activity: Activity): Completable = performEnsureBleEnabled(activity)

    @JvmStatic
    fun getReconnector(): IReconnector = Reconnector
}
