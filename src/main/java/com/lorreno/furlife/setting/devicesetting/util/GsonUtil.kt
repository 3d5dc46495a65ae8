/*
 * Holds one shared default Gson instance as the single enum constant.
 */
package com.lorreno.furlife.setting.devicesetting.util

import com.google.gson.Gson

enum class GsonUtil(val gson: Gson) {

    COMMON_GSON(Gson());

}
