/*
 * Supplies the binding screen's title, three step texts and video for the light device; the step
 * strings are looked up on each createDescList call.
 */
package com.lorreno.furlife.bind.ui.factory

import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString

class BaseusLightUICreator : BindUICreator {
  override fun createTitle(): Int {
    return R.string.bind_device_light_title
  }

  override fun createDescList(): List<String> {
    return listOf(getString(R.string.bind_light_step1_desc),
        getString(R.string.bind_light_step2_desc),
        getString(R.string.bind_light_step3_desc))
  }

  override fun createVideoRes(): Int {
    return R.raw.bind_device_light
  }
}
