/*
 * Wraps a single numeric device id in a serializable body.
 */
package com.lorreno.furlife.device.data

import java.io.Serializable

data class DeviceIdBody (
    val deviceId: Long
    ):
    Serializable
