/*
 * Contract for a device's last located position: a readable current value, streams of locate state
 * and results, and a call that syncs a new location.
 */
package com.lorreno.furlife.locate

import android.location.Location

import com.lorreno.furlife.device.IDeviceLifecycle
import com.lorreno.furlife.locate.data.LastLocateBO

import io.reactivex.Completable
import io.reactivex.Observable

interface ILastLocateBundle : IDeviceLifecycle {

    /**
     * Latest result, readable without subscribing to the result stream.
     */
    val lastLocateBO: LastLocateBO

    /**
     * 定位状态流
     */
    fun obtainLocateStateStream(): Observable<LocateState>

    /**
     * 定位开始事件流
     */
    @Deprecated("未找到使用的地方")
    fun observeLocateStartStream(): Observable<LocateState>

    /**
     * 定位结果流
     */
    fun obtainLastLocateStream(): Observable<LastLocateBO>

    fun testConnected()
    fun testDisconnected()

    /**
     * 同步最新位置
     */
    fun syncLastLocation(location: Location): Completable
}
