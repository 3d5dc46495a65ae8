/*
 * Wraps a replaceable LastLocateDO and derives display values from it; the companion builds new
 * records stamped with the current time and a random local id.
 */
package com.lorreno.furlife.locate.data

import android.location.Location
import com.lorreno.furlife.device.utils.getAbsoluteOrRelativeTime
import java.util.UUID

class LastLocateBO(private var lastLocateDO:LastLocateDO) {
    companion object{
        /**
         * Without a location, lat, lng and accuracy keep their zero defaults.
         */
        fun createNewLastLocate(deviceId: String, location: Location? = null):LastLocateDO{
            val lldo = LastLocateDO(device_id = deviceId)
            lldo.created_at = System.currentTimeMillis()
            lldo.occured_at = System.currentTimeMillis()
            if(location != null){
                lldo.lat = location.latitude
                lldo.lng = location.longitude
                lldo.accuracy = location.accuracy
            }
            lldo.local_id = UUID.randomUUID().toString()
            return lldo
        }
    }

    fun update(lastLocateDO:LastLocateDO){
        this.lastLocateDO = lastLocateDO
    }

    val address:String
        get() = lastLocateDO.address ?: ""

    val lastTimeStr:String
        get() = getAbsoluteOrRelativeTime(lastLocateDO.created_at)

    /**
     * Each read builds a new Location, so changes to it never reach the record.
     */
    val location:Location
        get() {
            return Location("lastLocate").apply {
                latitude = lastLocateDO.lat
                longitude = lastLocateDO.lng
                accuracy = lastLocateDO.accuracy
            }
        }

    /**
     * True while there is no server id, as for any record from createNewLastLocate.
     */
    val isNull:Boolean
        get() = lastLocateDO.id.isNullOrEmpty()
}
