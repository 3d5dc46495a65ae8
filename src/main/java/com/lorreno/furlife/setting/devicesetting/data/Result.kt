/*
 * Server's boolean outcome of a delete request.
 */
package com.lorreno.furlife.setting.devicesetting.data

import java.io.Serializable

data class Result(
    val result: Boolean
) : Serializable
