/*
 * Gson model of a body holding a single cipher string.
 */
package com.lorreno.furlife.smartlock.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CipherDO(
    @SerializedName("cipher")
    val cipher: String
)
