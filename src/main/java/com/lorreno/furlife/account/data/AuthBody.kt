/*
 * Email-login request body, and AccountRepoImpl puts the email into its username field.
 */
package com.lorreno.furlife.account.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AuthBody(val username: String, val password: String): Serializable
