package com.lorreno.furlife.app.data

import android.content.Context
import android.content.SharedPreferences
import com.lorreno.furlife.HFApp
import java.util.UUID

/**
 * The token and the installation id, kept in their own preferences file so that logging out
 * (HFStorage.clearAll) keeps the installation id; the token is reset to "" by the logout itself.
 */
object CommonRepo {

    private const val NAME = "common"
    private const val KEY_TOKEN = "token"
    private const val KEY_INSTALLATION_ID = "installation_id"

    /**
     * Fetched on every access; the platform keeps one instance per file name, so this stays cheap.
     */
    private val preferences: SharedPreferences
        get() = HFApp.applicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * A missing or null token reads as "".
     */
    fun getToken(): String = preferences.getString(KEY_TOKEN, "") ?: ""

    fun setToken(token: String) {
        preferences.edit().putString(KEY_TOKEN, token).apply()
    }

    /**
     * Made once, on the first call, and kept from then on.
     */
    @Synchronized
    fun getInstallationId(): String? {
        // Synchronized, so two first callers cannot each make and save a different id.
        val saved = preferences.getString(KEY_INSTALLATION_ID, null)
        if (saved != null) return saved
        val installationId = UUID.randomUUID().toString()
        // apply updates the in-memory value at once, so the next call reads this id before the
        // disk write ends.
        preferences.edit().putString(KEY_INSTALLATION_ID, installationId).apply()
        return installationId
    }
}
