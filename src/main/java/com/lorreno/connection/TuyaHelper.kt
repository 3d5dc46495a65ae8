/*
 * Wraps the Tuya activator-token request for a home in an RxJava Single that succeeds with the
 * token, or fails with a RuntimeException carrying the SDK error code and message.
 */
package com.lorreno.connection

import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken
import io.reactivex.Single

fun getTuyaToken(homeId: Long): Single<String> {
    return Single.create {
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(
            homeId, object : ITuyaActivatorGetToken {
                override fun onFailure(errorCode: String, errorMsg: String) {
                    it.onError(RuntimeException("TuyaHomeSdk.getActivatorInstance().getActivatorToken, s=$errorCode - s1=$errorMsg"))
                }

                override fun onSuccess(token: String) {
                    it.onSuccess(token)
                }
            })
    }
}
