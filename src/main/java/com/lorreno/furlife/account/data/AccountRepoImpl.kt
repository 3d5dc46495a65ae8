/*
 * Turns AuthService calls into the plain results IAccountRepo promises. Each method builds a
 * request body, calls the matching endpoint and passes its Single<NetResult<T>> through
 * mapResult(true) to get Single<T>. The Boolean methods then read the result flag from ResultData.
 */
package com.lorreno.furlife.account.data

import com.lorreno.furlife.api.mapResult
import com.lorreno.usuallib.net.Net
import io.reactivex.Completable
import io.reactivex.Single

class AccountRepoImpl : IAccountRepo {
    /**
     * Created once per repository instance from the shared Net client, and every method below goes
     * through it.
     */
    private val authService: AuthService = Net.instance.create(AuthService::class.java)
    override fun logout(): Completable {
        // ignoreElement discards the ResultData, so callers only see completion or an error.
        return authService.logout().mapResult(true).ignoreElement()
    }
    override fun getUserDetail(): Single<HFUserDO> {
        return authService.getAuthUser().mapResult(true)
    }

    override fun loginWithEmail(email: String, password: String): Single<HFUserDO> {
        val body = AuthBody(email, password)
        return authService.loginWithEmail(body).mapResult(true)
    }

    override fun sendMobile(number: String): Single<Boolean> {
        // The send step reuses NumberBody with an empty code, and loginMobileAndCode later sends
        // the same number with the received code.
        return authService.sendNumber(NumberBody(number, "")).mapResult(true).map {
            return@map it.result
        }
    }

    override fun loginMobileAndCode(number: String, code: String): Single<HFUserDO> {
        return authService.verifyMobile(NumberBody(number, code)).mapResult(true)
    }

    override fun sendCode(email: String): Single<Boolean> {
        return authService.sendCode(EmailBody(email)).mapResult(true).map {
            return@map it.result
        }
    }

    override fun register(email: String, password: String, code: String): Single<HFUserDO> {
        // Both password arguments of RegisterBody get the same value, and resetPwd does the same
        // with ResetBody.
        val body = RegisterBody(email, password, password, code)
        return authService.register(body).mapResult(true)
    }

    override fun requestReset(email: String): Single<Boolean> {
        return authService.requestReset(EmailBody(email)).mapResult(true).map {
            return@map it.result
        }
    }

    override fun resetPwd(email: String, password: String, code: String): Single<Boolean> {
        return authService.resetPsw(
                ResetBody(
                        email,
                        password,
                        password,
                        code
                )
        ).mapResult(true).map {
            return@map it.result
        }
    }

}
