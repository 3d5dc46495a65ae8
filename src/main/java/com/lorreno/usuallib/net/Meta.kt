/*
 * Response status block holding the server time, result code and message text.
 */
package com.lorreno.usuallib.net

data class Meta(
    val time: Long,
    val code: Int,
    val msg: String
)
