package com.lorreno.furlife.smartlock.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One share of a lock; expiredAt is in epoch milliseconds.
 */
@Keep
data class ShareLogDO(
    @SerializedName("id")
    val shareId: String?,
    @SerializedName("username")
    val userName: String?,
    @SerializedName("expired_at")
    val expiredAt: Long?
)
