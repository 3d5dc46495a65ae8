/*
 * Holds a MAC string together with a type string.
 */
package com.lorreno.furlife.cloudfound.data

data class MacWithTypeDO(
        val mac: String,
        val type: String
)
