/*
 * Lock states as singletons, except AUTO_LOCKING, which carries the seconds remaining and so
 * compares by that value.
 */
package com.lorreno.furlife.smartlock.domain

sealed class LockStatus {
    object INIT : LockStatus()
    object CONNECTING : LockStatus()
    object UNLOCKED : LockStatus()
    object LOCKED : LockStatus()
    object UNLOCKING : LockStatus()
    object LOCKING : LockStatus()
    object KEEP_UNLOCK : LockStatus()
    object AUTO_LOCKED : LockStatus()
    object AUTO_UNLOCKED : LockStatus()
    data class AUTO_LOCKING(val remainTimeInSeconds: Long) : LockStatus()
}
