/*
 * Holds a device's cloud-finding state: a lost flag, a found flag, the last found location and its
 * address text. update copies the flags and location from a DeviceDO and clears the address, so
 * updateAddress has to be called after update. The perform methods change the flags locally, and
 * each one leaves at most one flag set. The getters fall back to an empty string, 0 or
 * nullLocation() when there is no location.
 */
package com.lorreno.furlife.cloudfind.data

import android.location.Location
import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.device.data.FoundLocationDO
import com.lorreno.furlife.device.utils.getAbsoluteOrRelativeTime
import com.lorreno.furlife.util.nullLocation

class CloudFindingBO {

    var cloudFinding: Boolean = false

    var cloudFound: Boolean = false

    var foundLocation: FoundLocationDO? = null

    var foundAddress: String = ""

    fun update(deviceDO: DeviceDO) {
        // Comparing with true makes a null is_lost count as false.
        cloudFinding = deviceDO.is_lost == true
        cloudFound = deviceDO.is_found == true

        foundLocation = deviceDO.foundLocation

        // Every refresh clears the address, so an address set before update is lost.
        foundAddress = ""
    }

    fun updateAddress(address: String) {
        foundAddress = address
    }

    fun isCloudFinding(): Boolean {
        // Both lost and found count as being in cloud finding.
        return cloudFinding || cloudFound
    }

    fun getId(): String {
        return foundLocation?.id ?: ""
    }

    fun getFoundTime(): Long {
        return foundLocation?.created_at ?: 0L
    }

    fun getFoundTimeStr(): String {
        return foundLocation?.run { getAbsoluteOrRelativeTime(created_at) } ?: ""
    }

    fun getLocation(): Location {
        // With no found location this returns nullLocation() rather than null.
        val foundLocation = this.foundLocation ?: return nullLocation()

        return Location("foundLocation").apply {
            latitude = foundLocation.lat
            longitude = foundLocation.lng
            accuracy = foundLocation.accuracy
        }
    }

    fun performMarkAsLost() {
        cloudFinding = true
        cloudFound = false
    }

    fun performUndoCloudFinding() {
        cloudFinding = false
        cloudFound = false
    }

    fun performCloudFound() {
        cloudFinding = false
        cloudFound = true
    }
}
