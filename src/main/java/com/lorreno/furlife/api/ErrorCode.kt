package com.lorreno.furlife.api

import com.lorreno.usuallib.net.ApiResultFunction
import com.lorreno.usuallib.net.NetResult
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Specific error code.
 * e.g. auto logout if need user logged in.
 * auto show alert dialog or toast...
 */

const val ERROR_CODE_DEVICE_SHARE = 615

const val ERROR_CODE_NEED_LOGIN = 401

const val ERROR_CODE_USER_EXISTED = 602

const val ERROR_CODE_NEED_CAPTCHA = 861

// unwraps the result, reports errors to ApiState and subscribes on the io scheduler
fun <T> Single<NetResult<T>>.mapResult(showToastIfNetworkError: Boolean = false): Single<T> =
    this.map(ApiResultFunction<T>(false))
        .doOnError { ApiState.handleApiError(it, showToastIfNetworkError) }
        .subscribeOn(Schedulers.io())

// like mapResult but accepts a null result and keeps the caller's scheduler
fun <T> Single<NetResult<T>>.mapResultAllowNull(showToastIfNetworkError: Boolean = false): Single<T> =
    this.map(ApiResultFunction<T>(true))
        .doOnError { ApiState.handleApiError(it, showToastIfNetworkError) }
