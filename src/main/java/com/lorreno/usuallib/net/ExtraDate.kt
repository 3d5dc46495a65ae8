/*
 * Payload pairing a status code and message with an untyped extra value.
 */
package com.lorreno.usuallib.net

data class ExtraDate(
    val code: Int,
    val msg: String,
    var extra_data:Any
)
