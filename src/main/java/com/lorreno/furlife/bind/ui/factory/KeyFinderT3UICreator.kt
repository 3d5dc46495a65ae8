/*
 * Supplies the bind screen's content for the T3 type: a video resource, a title string resource
 * and two step descriptions turned into text when the list is built.
 */
package com.lorreno.furlife.bind.ui.factory

import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString

class KeyFinderT3UICreator : BindUICreator {
    override fun createVideoRes(): Int {
        return R.raw.bind_device_t3
    }

    override fun createTitle(): Int {
        return R.string.bind_device_t3_title
    }

    override fun createDescList(): List<String> {
        return listOf(
            getString(R.string.bind_device_step1_desc),
            getString(R.string.bind_device_step2_desc)
        )
    }
}
