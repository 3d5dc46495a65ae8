package com.lorreno.blelib.internal

import android.content.Context
import com.lorreno.blelib.BleItem
import com.lorreno.blelib.facade.ConnStatus
import com.lorreno.blelib.facade.IEmptyBLE
import io.reactivex.Completable
import io.reactivex.Observable

class EmptyBLEImpl(context: Context, private val bleItem: BleItem): IEmptyBLE
{
    override fun connectKeepAlive(): Completable
    {
        return Completable.complete()
    }

    override fun disconnectKey(): Completable
    {
        return Completable.complete()
    }

    override fun disconnectAndFree(): Completable
    {
        return Completable.complete()
    }

    override fun obtainConnStatusStream(): Observable<ConnStatus>
    {
        // Subscribers receive completion straight away and no status values.
        return Observable.empty()
    }

    override fun currentConnStatus(): ConnStatus = ConnStatus.DISCONNECTED
}
