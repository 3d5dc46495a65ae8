/*
 * Lock error states: only AUTO_LOCKING carries data, a countdown in seconds, so the other states
 * are singleton objects.
 */
package com.lorreno.furlife.smartlock.domain

sealed class LockErrorStatus {
    object AUTO_UNLOCKED : LockErrorStatus()
    data class AUTO_LOCKING(val remainTimeInSeconds: Long) : LockErrorStatus()
    object NEED_CHARGE : LockErrorStatus()
    object CONNECTED_ERROR : LockErrorStatus()
}
