package com.lorreno.furlife.smartlock.data

/**
 * Values of the cipher request's and the lock log's type.
 */
const val TYPE_LOCK = "lock"
/**
 * Sent as RawBody.type, so the spelling must stay as is.
 */
const val TYPE_UNLOCK = "unlock"
