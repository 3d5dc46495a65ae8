/*
 * Gives access to a bundle that reports a device's connection status.
 */
package com.lorreno.furlife.linkstate

interface ILinkStatable {
    fun obtainLinkStateBundle(): ILinkStateBundle
}
