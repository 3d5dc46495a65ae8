/*
 * Reads the locale from the system Resources, so a language chosen inside the app does not change
 * the result; isChineseUser builds its check on it.
 */
package com.lorreno.usuallib.gms

import android.content.res.Resources
import android.os.Build
import java.util.Locale

/**
 * 系统语言区域（不是应用内设置的语言）
 */
fun getSystemLocale(): Locale {
    val configuration = Resources.getSystem().configuration
    // From API 24 the configuration holds a list of locales; its first entry is the primary one.
    val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        configuration.locales[0]
    } else {
        @Suppress("DEPRECATION")
        configuration.locale
    }
    // Falls back to the JVM default when the configuration gives no locale.
    return locale ?: Locale.getDefault()
}

/**
 * 是否中国大陆用户：系统语言为 zh 且地区为 CN
 */
fun isChineseUser(): Boolean {
    val locale = getSystemLocale()
    return locale.language.equals("zh", true) && locale.country.equals("CN", true)
}
