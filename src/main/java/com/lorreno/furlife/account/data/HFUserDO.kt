/*
 * User record returned by the login, register and user-detail endpoints. Gson maps the snake-case
 * JSON keys, and Parcelable lets it travel in Android bundles.
 */
package com.lorreno.furlife.account.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HFUserDO(
        val email: String?,
        val id: String?,
        @SerializedName("account_type") var accountType: String = "password",
        var username: String? = "",
        var tuya_token: String? = "",
        var token: String? = "",
        @SerializedName("email_verified") var emailVerified: Boolean = false,
): Serializable, Parcelable
