/*
 * Null-tolerant view over an HFUserDO.
 */
package com.lorreno.furlife.account.data

class HFUser(internal val userDO: HFUserDO) {
    /**
     * Logged in when username or email is non-null and non-empty, and the getters below map null
     * to an empty string.
     */
    fun alreadyLogin(): Boolean =
            !userDO.username.isNullOrEmpty() || !userDO.email.isNullOrEmpty()
    fun getUserEmail() = userDO.email ?: ""
    fun getUserName() = userDO.username ?: ""
    fun getUserId() = userDO.id ?: ""
    fun hasTuyaToken(): Boolean = !userDO.tuya_token.isNullOrEmpty()
}
