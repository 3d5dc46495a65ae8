/*
 * Supplies bind screen content for a smart lock: it reuses the T1 video and gives its own title
 * and a single description line.
 */
package com.lorreno.furlife.bind.ui.factory

import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString

class SmartLockUICreator : BindUICreator {
    override fun createVideoRes(): Int {
        return R.raw.bind_device_t1
    }

    override fun createTitle(): Int {
        return R.string.bind_smart_lock_title
    }

    override fun createDescList(): List<String> {
        return listOf(getString(R.string.bind_smart_lock_desc))
    }
}
