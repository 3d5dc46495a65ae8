@file:JvmName("SmartlockCMDKt")

package com.lorreno.blelib.internal

/**
 * Matches only the exact remainder after the prefix is removed, so trailing bytes make the result
 * a failure.
 */
const val RESULT_SUSSECC = "01"
