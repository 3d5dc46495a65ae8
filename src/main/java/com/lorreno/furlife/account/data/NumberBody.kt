/*
 * Phone request body, where the code is empty when only requesting a code.
 */
package com.lorreno.furlife.account.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class NumberBody(val number: String, val code: String) : Serializable
