/*
 * Generic response envelope of status metadata plus typed data, unwrapped by ApiResultFunction.
 */
package com.lorreno.usuallib.net

import java.io.Serializable

class NetResult<Data> : Serializable {
    var meta: Meta? = null
    var data: Data? = null
}
