package com.lorreno.furlife.smartlock.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of the cipher request: the type and the random key the lock gave.
 */
@Keep
data class RawBody(
    @SerializedName("type")
    val type: String,
    @SerializedName("random_key")
    val randomKey: String
)
