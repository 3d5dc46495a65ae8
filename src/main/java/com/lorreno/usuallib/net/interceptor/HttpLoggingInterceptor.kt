/*
 * Wraps okhttp's logging interceptor: level changes and every intercepted call go straight to one
 * delegate instance.
 */
package com.lorreno.usuallib.net.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 网络日志，交给 okhttp 的 logging-interceptor 打印
 */
class HttpLoggingInterceptor : Interceptor {

    /**
     * Names must match okhttp's Level constants, since setLevel converts by name and valueOf
     * throws on an unknown name.
     */
    enum class Level {
        NONE, BASIC, HEADERS, BODY
    }

    private val delegate = okhttp3.logging.HttpLoggingInterceptor()

    fun setLevel(level: Level): HttpLoggingInterceptor {
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name))
        // Returns this so the level can be set in a chain.
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return delegate.intercept(chain)
    }
}
