/*
 * Two-state link status with a display string resource, plus a rule for merging two statuses.
 */
package com.lorreno.furlife.linkstate

import androidx.annotation.StringRes

import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString

enum class LinkStatus(@StringRes val statusId: Int) {
    CONNECTED(R.string.connected),
    DISCONNECTED(R.string.disconnect)
    ;

    val strStatus: String get() = statusId.getString()

    /**
     * Works as a logical OR: for example, DISCONNECTED.combineStatus(CONNECTED) yields CONNECTED.
     */
    fun combineStatus(other: LinkStatus): LinkStatus {
        if (this == CONNECTED || other == CONNECTED) {
            return CONNECTED
        }
        return DISCONNECTED
    }
}
