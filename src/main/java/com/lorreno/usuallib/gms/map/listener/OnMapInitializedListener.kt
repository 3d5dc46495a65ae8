/*
 * Callback that a map wrapper invokes once its underlying map is ready to draw on.
 */
package com.lorreno.usuallib.gms.map.listener

interface OnMapInitializedListener {
    fun onMapReady()
}
