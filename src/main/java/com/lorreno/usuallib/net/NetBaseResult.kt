/*
 * Response envelope with only status metadata, used to detect the login-required code 401 and the
 * extra-data code 601.
 */
package com.lorreno.usuallib.net

import java.io.Serializable

/**
 * code为401时需要重新登录
 * code为601时带有extraData
 */
class NetBaseResult : Serializable {
    var meta: Meta? = null

    fun isNeedLogin(): Boolean {
        return (meta != null && meta!!.code == 401)
    }

    fun hasExtraData(): Boolean {
        return (meta != null && meta!!.code == 601)
    }
}
