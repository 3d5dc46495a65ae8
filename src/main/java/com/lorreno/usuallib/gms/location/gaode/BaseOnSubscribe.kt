/*
 * Builds an AMap client on the application context, with options subclasses replace by overriding
 * createOption.
 */
package com.lorreno.usuallib.gms.location.gaode

import android.content.Context
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption

open class BaseOnSubscribe {

    open fun createClient(context: Context): AMapLocationClient {
        val client = AMapLocationClient(context.applicationContext)
        // createOption runs inside createClient, so an override may run during a subclass
        // constructor.
        client.setLocationOption(createOption())
        return client
    }

    open fun createOption(): AMapLocationClientOption {
        return AMapLocationClientOption()
    }
}
