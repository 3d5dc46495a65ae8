package com.lorreno.usuallib.storage

import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

/**
 * One key-value store. Parcelables are written with their own writeToParcel, marshalled and kept
 * as Base64 strings; they are read back through the CREATOR of the class the caller passes.
 */
class HFStore(private val preferences: SharedPreferences) {

    fun put(key: String, value: Parcelable) {
        preferences.edit().putString(key, marshall(value)).apply()
    }

    fun put(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    /**
     * Returns null when nothing is stored under the key, or when the stored value cannot be read
     * as the given class.
     */
    fun <T : Parcelable> getParcelable(key: String, clazz: Class<T>): T? {
        val encoded = preferences.getString(key, null) ?: return null
        return try {
            // Any failure while decoding, such as bad Base64, a wrong class or a missing CREATOR,
            // is read as null.
            unmarshall(encoded, clazz)
        } catch (e: Exception) {
            null
        }
    }

    fun <T : Parcelable> getParcelableDefault(key: String, clazz: Class<T>, defaultValue: T?): T? {
        return getParcelable(key, clazz) ?: defaultValue
    }

    fun getString(key: String, defaultValue: String): String {
        return preferences.getString(key, defaultValue) ?: defaultValue
    }

    fun getBool(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    /**
     * Returns a copy, so the caller may change it and write it back with putSet.
     */
    fun getSet(key: String): MutableSet<String> {
        return HashSet(preferences.getStringSet(key, null) ?: emptySet())
    }

    fun putSet(key: String, value: Set<String>) {
        // Stored as a copy, so later changes to value do not reach the preferences.
        preferences.edit().putStringSet(key, HashSet(value)).apply()
    }

    fun clearAll() {
        preferences.edit().clear().apply()
    }

    private fun marshall(value: Parcelable): String {
        val parcel = Parcel.obtain()
        try {
            // Flags 0: the value is written for storage, not as a return value.
            value.writeToParcel(parcel, 0)
            // NO_WRAP keeps the string on one line; unmarshall decodes it with the same flag.
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)
        } finally {
            // Recycled in finally, so the pooled Parcel goes back even when writing throws.
            parcel.recycle()
        }
    }

    private fun <T : Parcelable> unmarshall(encoded: String, clazz: Class<T>): T? {
        val bytes = Base64.decode(encoded, Base64.NO_WRAP)
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the position at the end; without this rewind, createFromParcel
            // would read nothing.
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = clazz.getField("CREATOR").get(null) as Parcelable.Creator<T>
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }
}
