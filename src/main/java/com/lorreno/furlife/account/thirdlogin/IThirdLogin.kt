/*
 * Starts a third-party login from an activity, then takes that activity's results back.
 */
package com.lorreno.furlife.account.thirdlogin

import android.app.Activity
import android.content.Intent

interface IThirdLogin {
    fun startLogin(activity: Activity)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
