/*
 * Adapts the Tuya home-list query into an RxJava Single, so callers get one home or one error
 * instead of a callback.
 */
package com.lorreno.connection

import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback
import io.reactivex.Single

object TuyaHomeRepo {

    // Emits the first home of the user's home list
    internal fun getDefaultHome(): Single<HomeBean> = Single.create {
        TuyaHomeSdk.getHomeManagerInstance()
            .queryHomeList(object : ITuyaGetHomeListCallback {
                override fun onSuccess(homeBeans: MutableList<HomeBean>?) {
                    // A null or empty list is treated as failure, so subscribers never receive a
                    // missing home.
                    if (homeBeans.isNullOrEmpty()) {
                        it.onError(RuntimeException("wtf, no home"))
                    } else {
                        it.onSuccess(homeBeans[0])
                    }
                }

                // Either SDK value may be null, and a null then appears in the message as the text
                // null.
                override fun onError(errorCode: String?, error: String?) {
                    it.onError(RuntimeException("code=$errorCode,  msg=$error"))
                }
            })
    }
}
