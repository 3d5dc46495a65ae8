/*
 * Holds process-wide network settings that init sets and the networking layer reads. The token can
 * be replaced later with setToken.
 */
package com.lorreno.usuallib.net

object NetConfig {

    private var isDebug: Boolean = false

    private var token: String? = null

    private var baseUrl: String? = null

    private var installation: String? = null

    private const val DEV_API_URL = "http://203.0.113.10/api/v1/"

    fun init(token: String, installation: String?, baseUrl: String, isDebug: Boolean = false) {
        this.isDebug = isDebug
        this.token = token
        this.baseUrl = baseUrl
        this.installation = installation
    }

    fun isDebug(): Boolean {
        return isDebug
    }

    fun hasToken(): Boolean {
        // An unset token and an empty token both count as absent, because getToken maps null to an
        // empty string.
        return getToken().isNotEmpty()
    }

    fun getToken(): String {
        return token ?: ""
    }

    fun setToken(token: String) {
        this.token = token
    }

    fun getBaseUrl(): String {
        // Before init runs, the development URL constant is used.
        if (baseUrl == null) {
            return DEV_API_URL
        }
        return baseUrl!!
    }

    fun hasInstallation(): Boolean {
        return getInstallation().isNotEmpty()
    }

    fun getInstallation(): String {
        return installation ?: ""
    }

}
