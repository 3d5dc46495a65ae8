/*
 * Lets the device search dialog hand manual-binding and chosen-device events back.
 */
package com.lorreno.furlife.bind.ui.widget

import com.lorreno.furlife.bind.DeviceScanRecord

interface BottomDialogCallback {
    fun returnBindByHand()
    fun bindDevice(deviceRecord: DeviceScanRecord)
}
