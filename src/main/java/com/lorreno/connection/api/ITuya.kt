/*
 * Acts as the single entry point. init hands the Application to TuyaHomeSdk.init, and the obtain
 * methods return implementations behind the api interfaces.
 */
package com.lorreno.connection.api

import android.app.Application

import com.lorreno.connection.TuyaBinderImpl
import com.lorreno.connection.TuyaDeviceRepoImpl
import com.lorreno.connection.TuyaFinderImpl
import com.lorreno.connection.TuyaUserRepoImpl
import com.tuya.smart.home.sdk.TuyaHomeSdk

object ITuya {

    fun init(app: Application) {
        TuyaHomeSdk.init(app);
    }

    /**
     * 获取用户仓库（用户登录 登出）
     */
    fun obtainUserRepo(): ITuyaUserRepo = TuyaUserRepoImpl()

    /**
     * Returns the same instance on every call, as the finder and binder do, while obtainUserRepo
     * creates a new one each time.
     */
    fun obtainDeviceRepo(): ITuyaDeviceRepo = TuyaDeviceRepoImpl

    fun obtainFinder(): ITuyaFinder = TuyaFinderImpl

    fun obtainBinder(): ITuyaBinder = TuyaBinderImpl

}
