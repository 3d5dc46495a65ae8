/*
 * Supplies the binding screen's title, two step texts and video for the tag device; AirNora uses
 * the same two step texts.
 */
package com.lorreno.furlife.bind.ui.factory

import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString

class BaseusTagUICreator : BindUICreator {
  override fun createDescList(): List<String> {
    return listOf(getString(R.string.bind_tag_step1_desc),
        getString(R.string.bind_tag_step2_desc))
  }

  override fun createTitle(): Int {
    return R.string.bind_device_tag_title
  }

  override fun createVideoRes(): Int {
    return R.raw.bind_device_tag
  }
}
