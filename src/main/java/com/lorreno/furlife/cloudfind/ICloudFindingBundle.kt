/*
 * Contract for a device's cloud-finding state: an observable BO plus remote actions that mark it
 * lost, undo or found.
 */
package com.lorreno.furlife.cloudfind

import android.location.Location

import com.lorreno.furlife.cloudfind.data.CloudFindingBO
import com.lorreno.furlife.device.IDeviceLifecycle

import io.reactivex.Completable
import io.reactivex.Observable

interface ICloudFindingBundle: IDeviceLifecycle {

    fun obtainCloudFinding(): Observable<CloudFindingBO>

    fun markAsLost(): Completable

    fun undoCloudFinding(): Completable

    /**
     * The implementation completes at once when no finding is active.
     */
    fun markFoundBySelf(): Completable

    fun testCloudFound()

    fun getCloudLocation(): Location
}
