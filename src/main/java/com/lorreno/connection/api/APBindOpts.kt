/*
 * Holds the inputs for an AP-mode bind, including the PreBindOpts home id and token.
 */
package com.lorreno.connection.api

import android.content.Context

data class APBindOpts(
    val context: Context, val ssid: String,
    val password: String, val timeout: Long,
    val preBindOpts: PreBindOpts
)
