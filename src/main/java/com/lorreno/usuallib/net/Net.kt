/*
 * Builds one process-wide Retrofit instance backed by OkHttp and hands out service proxies from
 * it. The first access to instance runs init, which reads the debug flag and base URL from
 * NetConfig, so NetConfig.init must run before that. Later changes to those two values do not
 * reach the client that was already built. Every request passes through RequestInterceptor, and
 * through body logging as well in debug mode.
 */
package com.lorreno.usuallib.net

import com.lorreno.usuallib.net.converter.HFGsonConverterFactory
import com.lorreno.usuallib.net.interceptor.HttpLoggingInterceptor
import com.lorreno.usuallib.net.interceptor.RequestInterceptor
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class Net private constructor() {

    companion object {
        private const val TIME_OUT_DURATION: Long = 5

        /**
         * The SYNCHRONIZED lazy makes concurrent first callers share a single Net.
         */
        val instance: Net by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Net() }
    }

    private val retrofit: Retrofit

    init {
        val okHttpClientBuilder: OkHttpClient.Builder =
            OkHttpClient.Builder()
                .addInterceptor(RequestInterceptor())
        if (NetConfig.isDebug()) {
            okHttpClientBuilder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        okHttpClientBuilder
            .callTimeout(TIME_OUT_DURATION, TimeUnit.SECONDS)//请求超时的时间
            .connectTimeout(TIME_OUT_DURATION, TimeUnit.SECONDS)//连接超时的时间
            .readTimeout(TIME_OUT_DURATION, TimeUnit.SECONDS)//连接成功后，读取数据超时的时间
            .writeTimeout(TIME_OUT_DURATION, TimeUnit.SECONDS)//向远程服务器写数据超时的时间
            //失败时是否重新连接
            .retryOnConnectionFailure(false)

        retrofit = Retrofit.Builder()
            .baseUrl(NetConfig.getBaseUrl())
            .client(okHttpClientBuilder.build())
            .addConverterFactory(HFGsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 添加Rx适配器
            .build()
    }

    fun <T> create(service: Class<T>): T {
        return retrofit.create(service)
    }
}
