/*
 * Supplies the binding screen's title, step texts and video for the AirNora device; its two steps
 * reuse the tag's step strings.
 */
package com.lorreno.furlife.bind.ui.factory

import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString

class BaseusAirNoraUICreator : BindUICreator {
  override fun createTitle(): Int {
    return R.string.bind_device_air_nora_title
  }

  override fun createDescList(): List<String> {
    return listOf(getString(R.string.bind_tag_step1_desc),
        getString(R.string.bind_tag_step2_desc))
  }

  override fun createVideoRes(): Int {
    return R.raw.binding_baseus_airnora
  }
}
