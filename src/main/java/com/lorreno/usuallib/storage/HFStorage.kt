package com.lorreno.usuallib.storage

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * 本地键值存储：一个默认 store，外加每个 id（设备）一个 store。
 * Each store is its own SharedPreferences file; the ids ever opened are kept in a registry file,
 * so clearAll() also wipes stores opened by an earlier run of the process.
 * init() must be called before any store is used.
 */
object HFStorage {

    private const val DEFAULT_ID = "default"
    private const val STORE_PREFIX = "hf_store_"
    private const val REGISTRY_NAME = "hf_storage"
    private const val KEY_STORE_IDS = "store_ids"

    private lateinit var context: Application

    private val stores = mutableMapOf<String, HFStore>()

    fun init(application: Application) {
        context = application
        // Stores opened before belong to an earlier application object.
        stores.clear()
    }

    /**
     * Property form and call form reach the same store; the getter is renamed on the JVM so the
     * two do not clash.
     */
    @get:JvmName("defaultStore")
    val defaultStore: HFStore
        get() = getStore(DEFAULT_ID)

    fun getDefaultStore(): HFStore = defaultStore

    /**
     * One store per id; the same instance is returned for the same id.
     */
    @Synchronized
    fun getStore(id: String): HFStore {
        // The id is registered before the store is first used, so clearAll finds this file even
        // after a restart.
        return stores.getOrPut(id) {
            val ids = getStoreIds()
            if (!ids.contains(id)) {
                ids.add(id)
                registry().edit().putStringSet(KEY_STORE_IDS, ids).apply()
            }
            HFStore(preferences(id))
        }
    }

    /**
     * 清空所有 store（退出登录时）
     */
    @Synchronized
    fun clearAll() {
        val ids = getStoreIds()
        // Added in case the registry lacks it, so the default store is always wiped.
        ids.add(DEFAULT_ID)
        ids.forEach {
            preferences(it).edit().clear().apply()
        }
        // The registry is cleared after the stores it lists, and the cache last, so a later
        // getStore registers its id again.
        registry().edit().clear().apply()
        stores.clear()
    }

    /**
     * A copy, because the set returned by getStringSet must not be modified; the copy is written
     * back whole.
     */
    private fun getStoreIds(): MutableSet<String> =
        HashSet(registry().getStringSet(KEY_STORE_IDS, null) ?: emptySet())

    private fun registry(): SharedPreferences =
        context.getSharedPreferences(REGISTRY_NAME, Context.MODE_PRIVATE)

    private fun preferences(id: String): SharedPreferences =
        context.getSharedPreferences(STORE_PREFIX + id, Context.MODE_PRIVATE)
}
