/*
 * Unwraps a NetResult to its data as an RxJava Function, throwing an exception for every
 * non-success response.
 */
package com.lorreno.usuallib.net

import io.reactivex.functions.Function

class ApiResultFunction<T>(private val allowNull: Boolean) : Function<NetResult<T>, T> {

    companion object {
        const val API_ALLOW_NULL_CODE = -1000//接口返回数据为空但允许为null时，异常提示的code
        const val API_UNKNOWN_ERROR = -1

        const val API_SUCCESS_CODE = 200
    }

    @Throws(Exception::class)
    override fun apply(netResult: NetResult<T>): T? {
        // Success requires meta to be present with code 200; any other code, or a missing meta,
        // reaches the final throw.
        if (netResult.meta != null && netResult.meta?.code == API_SUCCESS_CODE) {
            return if (netResult.data == null) {
                if (allowNull) {
                    // Code -1000 lets subscribers tell an allowed empty body apart from a real
                    // failure.
                    throw AllowNullException()
                }
                throw ApiException(API_UNKNOWN_ERROR, "data is null")
            } else {
                netResult.data
            }
        }
        // A missing meta gives code -1 and an empty message.
        throw ApiException(netResult.meta?.code ?: API_UNKNOWN_ERROR, netResult.meta?.msg ?: "")
    }
}
