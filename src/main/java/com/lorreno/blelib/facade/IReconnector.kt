/*
 * Registry of devices, each with an action that runs to reconnect it.
 */
package com.lorreno.blelib.facade

import com.lorreno.blelib.BleItem

interface IReconnector {

    fun keepConnection(vararg bleName: String)

    fun register(bleItem: BleItem, action: () -> Unit)

    fun unregister(bleItem: BleItem)
}
