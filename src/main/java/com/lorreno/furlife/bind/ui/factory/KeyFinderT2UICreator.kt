/*
 * Supplies the T2 key finder's binding title, video and two step texts; the step texts are shared
 * with the T1 creator.
 */
package com.lorreno.furlife.bind.ui.factory

import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString

class KeyFinderT2UICreator : BindUICreator {
  override fun createDescList(): List<String> {
    return listOf(
        getString(R.string.bind_device_step1_desc),
        getString(R.string.bind_device_step2_desc))
  }

  override fun createTitle(): Int {
    return R.string.bind_device_t2_title
  }

  override fun createVideoRes(): Int {
    return R.raw.bind_device_t2
  }
}
