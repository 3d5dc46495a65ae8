/*
 * Sets scan options per device kind: lights use a 60 * 1000 = 60000 timeout and LIGHT_PRODUCTID.
 */
package com.lorreno.connection.api

private const val FIND_TIMEOUT = 60 * 1000

sealed class TuyaFindOpts(val timeout: Int, val productId: String) {

    object LightFindOpt : TuyaFindOpts(FIND_TIMEOUT, LIGHT_PRODUCTID)
}
