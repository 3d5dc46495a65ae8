/*
 * Carries the home id and token that both bind option types require.
 */
package com.lorreno.connection.api

data class PreBindOpts(
    val homeId: Long,
    val token: String
)
