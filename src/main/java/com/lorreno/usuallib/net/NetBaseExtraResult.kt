/*
 * Response envelope whose data holds a code, a message and an extra payload.
 */
package com.lorreno.usuallib.net

import java.io.Serializable

class NetBaseExtraResult : Serializable {
    var meta: Meta? = null
    var data: ExtraDate? = null
}
