/*
 * Single callback that passes a newly entered name to a listener.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

interface INameChange {
    fun onNameChange(newName: String)
}
