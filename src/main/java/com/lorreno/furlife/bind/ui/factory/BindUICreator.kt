/*
 * Gives a binding screen's title string resource, its ordered step texts and its raw video
 * resource.
 */
package com.lorreno.furlife.bind.ui.factory

import androidx.annotation.RawRes
import androidx.annotation.StringRes

interface BindUICreator {

  @StringRes
  fun createTitle(): Int

  fun createDescList(): List<String>

  @RawRes
  fun createVideoRes(): Int

}
