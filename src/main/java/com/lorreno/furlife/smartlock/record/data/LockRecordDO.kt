/*
 * Holds one lock record; records are ordered by created_at alone, so two records with the same
 * timestamp compare as 0 even when their other fields differ.
 */
package com.lorreno.furlife.smartlock.record.data

data class LockRecordDO(
    val id: String,
    val device_id: String,
    val type: String?,
    val username: String?,
    val created_at: Long
) : Comparable<LockRecordDO> {

    override fun compareTo(other: LockRecordDO): Int {
        return if (this.created_at < other.created_at) {
            -1
        } else if (this.created_at == other.created_at) {
            0
        } else 1
    }

}
