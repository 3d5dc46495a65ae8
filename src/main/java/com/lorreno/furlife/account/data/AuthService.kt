/*
 * Declares the Retrofit endpoints for the account flows: email login, phone-code login,
 * registration with an email code, password reset, logout and fetching the current user. Every
 * call returns Single<NetResult<T>>, with HFUserDO for calls that yield a user and ResultData for
 * the rest.
 */
package com.lorreno.furlife.account.data

import com.lorreno.usuallib.net.NetResult
import com.lorreno.usuallib.net.ResultData
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * All paths are relative except getAuthUser's /auth/user, whose leading slash makes Retrofit
 * resolve it from the host root rather than under the base URL's path.
 */
interface AuthService {

    /// 登录 邮箱
    @POST("auth/user/login")
    fun loginWithEmail(@Body body: AuthBody): Single<NetResult<HFUserDO>>

    /// 退出登录
    @POST("auth/user/logout")
    fun logout(): Single<NetResult<ResultData>>

    /// 获取用户详情
    @GET("/auth/user")
    fun getAuthUser(): Single<NetResult<HFUserDO>>

    /// 发送验证码
    @POST("auth/user/login/phonenum")
    fun sendNumber(@Body body: NumberBody): Single<NetResult<ResultData>>

    /// 验证电话号码
    @POST("auth/user/login/phonenum/verify")
    fun verifyMobile(@Body body: NumberBody): Single<NetResult<HFUserDO>>

    /// 注册，发验证码给邮箱
    @POST("auth/user/register/send_code")
    fun sendCode(@Body body: EmailBody): Single<NetResult<ResultData>>

    /// 注册
    @POST("auth/user/register")
    fun register(@Body body: RegisterBody): Single<NetResult<HFUserDO>>

    /// 请求重置密码
    @POST("auth/user/password/request_reset")
    fun requestReset(@Body body: EmailBody): Single<NetResult<ResultData>>

    /// 重置密码
    @POST("auth/user/password/reset")
    fun resetPsw(@Body body: ResetBody): Single<NetResult<ResultData>>
}
