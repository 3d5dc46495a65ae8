/*
 * Lists the two bind modes a user can choose, each with a label, description, icon and per-step
 * title suffixes; the selection screen lists them and the stored choice later sets screen titles.
 */
package com.lorreno.furlife.bind.ui.tuya

import androidx.annotation.DrawableRes

import com.lorreno.furlife.R

/**
 * stepSuffix is indexed by bind step number, starting at 0.
 */
enum class BindMode(
    val modeRes: Int,
    val modeDesc: Int,
    @DrawableRes val iconId: Int,
    private val stepSuffix: List<String>
) {
    BIMODAL(
        R.string.bind_mode_bimodal,
        R.string.bind_mode_bimodal_desc,
        R.drawable.ic_bind_mode_bimodal,
        listOf("1/3", "2/3", "", "3/3")
    ),
    HOTSPOT(
        R.string.bind_mode_hotspot,
        R.string.bind_mode_hotspot_desc,
        R.drawable.ic_bind_mode_hotspot,
        listOf("1/4", "2/4", "3/4", "4/4")
    );

    /**
     * Wraps the suffix in parentheses, e.g. BIMODAL at step 0 gives "(1/3)"; any step at or past
     * the list size gives an empty string.
     */
    fun getSuffixByStep(step: Int): String {
        return if (step < stepSuffix.size)
            "(${stepSuffix[step]})"
        else
            ""
    }
}
