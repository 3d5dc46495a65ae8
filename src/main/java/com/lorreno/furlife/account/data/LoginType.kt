package com.lorreno.furlife.account.data

/**
 * Nothing uses these; HFUserDO stores account type as a string.
 */
enum class LoginType {
    PASSWORD,
    FACEBOOK,
    GOOGLE
}
