/*
 * Error for a failed AMap fix, keeping its numeric code.
 */
package com.lorreno.usuallib.gms.location.gaode

class AMapLocationException(val code: Int, info: String) : Exception(info)
