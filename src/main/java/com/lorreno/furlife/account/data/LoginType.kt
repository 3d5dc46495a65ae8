package com.lorreno.furlife.account.data

/**
 * The code shown never uses these; HFUserDO stores account type as a string.
 */
enum class LoginType {
    PASSWORD,
    FACEBOOK,
    GOOGLE
}
