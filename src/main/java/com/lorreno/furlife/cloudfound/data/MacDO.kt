/*
 * Response item carrying the MAC string of one found device.
 */
package com.lorreno.furlife.cloudfound.data

import java.io.Serializable

data class MacDO(
        val mac: String
) : Serializable
