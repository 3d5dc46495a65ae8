/*
 * Holds one device location record, parcelable so it can be passed and cached; its comparison only
 * tells matching records from non-matching ones.
 */
package com.lorreno.furlife.locate.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LastLocateDO(var accuracy: Float = 0F,
                        var created_at: Long = 0L,
                        var device_id: String,
                        var id:String? = "",
                        var lat: Double = 0.0,
                        var lng: Double = 0.0,
                        var occured_at: Long = 0L,
                        var updated_at: Long = 0L,
                        var address: String? = "",
                        var local_id:String? = ""


): Parcelable, Comparable<LastLocateDO> {
    override fun compareTo(other: LastLocateDO): Int {
        // Returns 0 when id, occured_at and address all match, otherwise -1 whichever side calls;
        // other fields are ignored.
        return  if(this.id == other.id && this.occured_at == other.occured_at && this.address == other.address) 0 else  -1
    }
}
