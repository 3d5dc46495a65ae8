/*
 * Declares the account operations the app calls: Rx-returning login, registration, reset and
 * logout requests, a stream of login states, and synchronous getters for the current user's fields
 * and derived credentials.
 */
package com.lorreno.furlife.account

import com.lorreno.furlife.account.data.HFUserDO
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface IAccountBundle {

    /**
     * In AccountBundleImpl, NOT_INIT appears only before the first login or logout.
     */
    enum class LoginStatus {
        NOT_INIT,
        ALREADY_LOGGED_IN,
        LOG_OUT,
    }

    fun refreshUser() : Completable

    fun loginWithEmail(email: String, password: String): Completable

    fun  sendMobile(number: String): Single<Boolean>

    fun loginMobileAndCode(number: String, code: String): Completable

    fun sendCode(email: String): Single<Boolean>

    fun register(email: String, password: String, code: String): Single<HFUserDO>

    fun logout(): Completable
    /**
     * Unlike logout, makes no server call and returns nothing, so no network error can reach the
     * caller.
     */
    fun logoutJustLocal()

    fun requestReset(email: String): Completable

    fun resetPwd(email: String, password: String, code: String): Completable

    fun loginStatus(): Observable<LoginStatus>

    fun alreadyLogin(): Boolean

    fun getUserEmail(): String

    fun getUserName(): String

    fun getUserId(): String

    fun getTuyaUserName(): String

    fun getTuyaPassword(): String
}
