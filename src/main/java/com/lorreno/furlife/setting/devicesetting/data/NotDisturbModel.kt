/*
 * Do-not-disturb state of one device as a mutable list of entries, parcelable and serializable for
 * passing between components.
 */
package com.lorreno.furlife.setting.devicesetting.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class NotDisturbModel(val deviceId: String, val notDisturbModelDOList: MutableList<NotDisturbModelDO>):
    Parcelable, Serializable {
    companion object {
        val NULL: NotDisturbModel = NotDisturbModel("", mutableListOf())
    }
}
