/*
 * Receives notice when PhoneCallManager cancels every active call at once.
 */
package com.lorreno.furlife.device.domain

interface PhoneCallStateCallback {
    fun onPhoneCallStopped()
}
