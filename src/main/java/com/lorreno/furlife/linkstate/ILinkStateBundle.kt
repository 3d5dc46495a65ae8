/*
 * Contract for link state as a stream, a current snapshot and a connected flag.
 */
package com.lorreno.furlife.linkstate

import com.lorreno.furlife.device.IDeviceLifecycle

import io.reactivex.Observable

/**
 * 设备连接状态流
 */
interface ILinkStateBundle: IDeviceLifecycle {
    fun obtainLinkStateStream(): Observable<LinkStatus>
    fun obtainCurrentState(): LinkStatus
    fun isConnected(): Boolean
}
