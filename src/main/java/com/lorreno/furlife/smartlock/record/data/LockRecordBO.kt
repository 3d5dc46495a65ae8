/*
 * Wraps a LockRecordDO for display, formatting its creation time and turning a missing username
 * into an empty string.
 */
package com.lorreno.furlife.smartlock.record.data

import com.lorreno.furlife.device.utils.getStandardTime

class LockRecordBO(private val lockRecordDO: LockRecordDO) {

    fun getCreateTimeStr(): String {
        return getStandardTime(lockRecordDO.created_at)
    }

    fun getUserName(): String {
        return lockRecordDO.username ?: ""
    }
}
