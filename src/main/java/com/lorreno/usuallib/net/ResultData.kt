/*
 * Payload holding a single boolean outcome flag.
 */
package com.lorreno.usuallib.net

data class ResultData(
    val result: Boolean
)
