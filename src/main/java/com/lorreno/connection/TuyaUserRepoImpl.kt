/*
 * Turns the SDK's user login-or-register and logout callbacks into Completables. Each subscription
 * starts a new SDK call, completes on success and fails with a RuntimeException carrying the SDK
 * error code and message.
 */
package com.lorreno.connection

import com.lorreno.connection.api.ITuyaUserRepo
import com.orhanobut.logger.Logger
import com.tuya.smart.android.user.api.ILogoutCallback
import com.tuya.smart.android.user.api.IUidLoginCallback
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import io.reactivex.Completable

class TuyaUserRepoImpl : ITuyaUserRepo {

  override fun ensureUserLogin(username: String, pwd: String): Completable {
    return Completable.create { emitter ->
      // "86" is the country code; the account is registered when it does not exist yet
      TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", username, pwd, true, object : IUidLoginCallback {
        // The returned user and homeId are not passed on; callers learn only that login succeeded.
        override fun onSuccess(user: User?, homeId: Long) {
          Logger.i("tuya-user,   $username login success")
          emitter.onComplete()
        }
        override fun onError(code: String?, error: String?) {
          Logger.e("tuya login error username=$username")
          emitter.onError(RuntimeException("tuya-user, error code=$code,  msg=$error"))
        }
      })
    }
  }


  /**
   * Each subscription sends a new logout request to the SDK user instance.
   */
  override fun userLogout(): Completable {
    return Completable.create { emitter ->
      TuyaHomeSdk.getUserInstance().logout(object : ILogoutCallback {
        override fun onSuccess() {
          emitter.onComplete()
        }

        override fun onError(errorCode: String, errorMsg: String) {
          emitter.onError(RuntimeException("tuya-user, error code=$errorCode,  msg=$errorMsg"))
        }
      })
    }
  }

}
