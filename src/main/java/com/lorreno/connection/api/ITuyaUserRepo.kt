package com.lorreno.connection.api

import io.reactivex.Completable

/**
 * 用户相关模型。
 */
interface ITuyaUserRepo {

    /**
     * 确保用户是登陆的。
     */
    fun ensureUserLogin(username: String, pwd: String): Completable

    /**
     * 用户登出
     */
    fun userLogout(): Completable
}
