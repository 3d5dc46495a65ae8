/*
 * Carries the password reset fields, keyed by email, as a kept, serializable value object.
 */
package com.lorreno.furlife.account.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ResetBody(val email: String,
                     val password: String,
                     val repeat_password: String,
                     val code: String) : Serializable {
}
