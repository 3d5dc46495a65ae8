/*
 * Account operations exposed as RxJava types, implemented by AccountRepoImpl.
 */
package com.lorreno.furlife.account.data

import io.reactivex.Completable
import io.reactivex.Single

interface IAccountRepo {
    fun loginWithEmail(email: String, password: String): Single<HFUserDO>
    /**
     * Requests a phone code for loginMobileAndCode to submit.
     */
    fun sendMobile(number: String): Single<Boolean>
    fun loginMobileAndCode(number: String, code: String): Single<HFUserDO>
    /**
     * Requests the email code that register takes.
     */
    fun sendCode(email: String): Single<Boolean>
    fun register(email: String, password: String, code: String): Single<HFUserDO>
    /**
     * Starts the reset, and resetPwd then takes the code with the new password.
     */
    fun requestReset(email: String): Single<Boolean>
    fun resetPwd(email: String, password: String, code: String): Single<Boolean>
    fun logout(): Completable
    fun getUserDetail(): Single<HFUserDO>
}
