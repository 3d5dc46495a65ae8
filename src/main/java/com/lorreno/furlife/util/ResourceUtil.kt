package com.lorreno.furlife.util

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.lorreno.furlife.HFApp

/**
 * Reads a string through the application context, so it works outside activities and views.
 * Callers format the result themselves.
 */
fun getString(@StringRes id: Int): String = HFApp.applicationContext().getString(id)

/**
 * Reads a colour as an ARGB int through the application context.
 */
fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(HFApp.applicationContext(), id)

/**
 * The string of this resource id, e.g. R.string.disconnect.getString().
 */
@JvmName("getStringOf")
fun @receiver:StringRes Int.getString(): String = getString(this)
