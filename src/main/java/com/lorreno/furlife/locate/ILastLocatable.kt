/*
 * Gives access to a bundle that tracks a device's last known location.
 */
package com.lorreno.furlife.locate

interface ILastLocatable {
    fun obtainLastLocateBundle(): ILastLocateBundle
}
