package com.lorreno.usuallib.net.interceptor

import com.lorreno.usuallib.net.NetConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the login token and the installation id to every request. NetConfig is read on each
 * request, so a token set at login or cleared at logout applies to the next call.
 */
class RequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // Each header is set only when its value exists; header() replaces any value the caller
        // already set.
        if (NetConfig.hasToken()) {
            builder.header(HEADER_AUTHORIZATION, "Bearer ${NetConfig.getToken()}")
        }
        if (NetConfig.hasInstallation()) {
            builder.header(HEADER_INSTALLATION_ID, NetConfig.getInstallation())
        }
        // The original request stays unchanged; only the rebuilt copy carries the headers.
        return chain.proceed(builder.build())
    }

    companion object {
        const val HEADER_AUTHORIZATION = "Authorization"
        const val HEADER_INSTALLATION_ID = "X-Installation-Id"
    }
}
