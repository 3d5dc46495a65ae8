/*
 * JSON request body naming the lock or unlock event type to record.
 */
package com.lorreno.furlife.smartlock.data

import androidx.annotation.Keep

@Keep
data class TypeBody(val type: String)
