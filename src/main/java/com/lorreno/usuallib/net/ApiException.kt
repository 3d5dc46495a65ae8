/*
 * I/O exception carrying a numeric API status code that callers can compare with hasErrorCode.
 */
package com.lorreno.usuallib.net

import java.io.IOException

open class ApiException(
    val code: Int,
    errorMessage: String = "ApiException $code"
) : IOException(errorMessage) {

    fun hasErrorCode(code: Int): Boolean {
        return this.code == code
    }

}
