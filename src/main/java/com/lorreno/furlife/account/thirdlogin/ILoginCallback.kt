/*
 * Receives the login result shared by both third-party sign-in flows.
 */
package com.lorreno.furlife.account.thirdlogin

interface ILoginCallback {
    fun onResult(loginInfo: LoginInfo)
}
