/*
 * Holds the result of a third-party login; email defaults to empty when unknown.
 */
package com.lorreno.furlife.account.thirdlogin

import java.io.Serializable

data class LoginInfo(
        val token: String,
        val username: String,
        var email: String = "") : Serializable {

}
