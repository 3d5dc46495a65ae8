/*
 * Carries the registration fields as a kept, serializable value object.
 */
package com.lorreno.furlife.account.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RegisterBody(val username: String, val password: String, val repeat_password: String, val code: String) : Serializable {
}
