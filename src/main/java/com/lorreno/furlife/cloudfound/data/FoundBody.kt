package com.lorreno.furlife.cloudfound.data

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Field names become the JSON keys lat and lng, so renaming a property changes the request body
 * the server receives.
 */
@Keep
data class FoundBody(
        val accuracy: Float,
        val lat: Double,
        val lng: Double
) : Serializable
