/*
 * Single-field request body for the registration-code and reset-request calls.
 */
package com.lorreno.furlife.account.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class EmailBody(val email: String): Serializable
