// Stand-in for ActivityStarter's argExtra() delegate (not served): only the forms this app calls.
package com.marcinmoskala.activitystarter

import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Reads the property from the activity's intent extras or the fragment's arguments, under the key
 * the *Starter classes use: "<package of the class>.<property name>StarterKey". A value that is set
 * is kept and wins over the extras.
 */
fun <T> argExtra(): ReadWriteProperty<Any, T> = ArgExtraDelegate(null, false)

/**
 * Same, with the value to return when the extras or arguments hold none.
 */
fun <T> argExtra(default: T): ReadWriteProperty<Any, T> = ArgExtraDelegate(default, true)

private class ArgExtraDelegate<T>(private val default: T?, private val hasDefault: Boolean) : ReadWriteProperty<Any, T> {

    private var value: Any? = null
    private var isSet = false

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        if (isSet) return value as T
        val key = "${thisRef.javaClass.`package`?.name}.${property.name}StarterKey"
        val extras = when (thisRef) {
            is Activity -> thisRef.intent?.extras
            is Fragment -> thisRef.arguments
            else -> null
        }
        if (extras != null && extras.containsKey(key)) return extras.get(key) as T
        if (hasDefault) return default as T
        throw IllegalStateException("No value for ${property.name}: key $key is not in the extras")
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        this.value = value
        isSet = true
    }
}
