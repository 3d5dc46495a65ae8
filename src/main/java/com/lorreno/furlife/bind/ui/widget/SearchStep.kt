/*
 * Search states, each carrying the string resource shown for it; SEARCHFINISH also carries the
 * count formatted into its string.
 */
package com.lorreno.furlife.bind.ui.widget

import androidx.annotation.StringRes
import com.lorreno.furlife.R

sealed class SearchStep(@StringRes val strRes: Int) {
    object SEARCHING : SearchStep(R.string.device_searching)
    class SEARCHFINISH(val number: Int) : SearchStep(R.string.device_search_number)
    object SEARCHNONE : SearchStep(R.string.device_search_none)
}
