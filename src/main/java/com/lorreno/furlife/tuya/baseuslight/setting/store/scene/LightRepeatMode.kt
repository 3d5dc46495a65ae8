/*
 * Pairs each repeat-schedule code with a display string resource. ONLY_ONCE and EVERYDAY are
 * flagged single, and the seven weekday entries are not. The companion turns a stored code or a
 * shown text back into an entry, and falls back to ONLY_ONCE when nothing matches. isEveryDay
 * checks whether a selection is exactly the seven weekdays.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.scene

import androidx.annotation.StringRes
import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString

/**
 *<pre>
 *     desc   : 灯光情景的重复模式
 *</pre>
 */
enum class LightRepeatMode(val mode: String, @StringRes val textRes: Int, val single: Boolean) {
    ONLY_ONCE("once", R.string.light_repeat_once, true),
    EVERYDAY("everyday", R.string.light_repeat_everyday, true),
    MON("mon", R.string.light_repeat_monday, false),
    TUS("tus", R.string.light_repeat_teusday, false),
    WEN("wen", R.string.light_repeat_wednesday, false),
    THE("the", R.string.light_repeat_thursday, false),
    FRI("fri", R.string.light_repeat_friday, false),
    SAT("sat", R.string.light_repeat_saturday, false),
    SUN("sun", R.string.light_repeat_sunday, false);

    companion object {
        /**
         * Scans the entries in order by code, so an unknown code such as "xyz" gives ONLY_ONCE.
         */
        fun format2RepeatMode(mode: String): LightRepeatMode {
            LightRepeatMode.values().forEach {
                if (it.mode == mode)
                    return it
            }
            return ONLY_ONCE
        }

        fun getRepeatModeStr(mode: String): String =
            getString(format2RepeatMode(mode).textRes)

        /**
         * Compares the text with each entry's resolved string resource, so the text must match the
         * current localized label exactly.
         */
        fun formatRepeatText2Mode(text: String): LightRepeatMode {
            LightRepeatMode.values().forEach {
                if (getString(it.textRes) == text)
                    return it
            }
            return ONLY_ONCE
        }

        /**
         * Needs exactly seven entries, so all seven weekdays plus EVERYDAY (size 8) gives false.
         */
        fun isEveryDay(list: List<LightRepeatMode>): Boolean =
            list.size == 7 && list.contains(MON) && list.contains(TUS) && list.contains(WEN)
                    && list.contains(THE) && list.contains(FRI) && list.contains(SAT)
                    && list.contains(SUN)
    }
}
