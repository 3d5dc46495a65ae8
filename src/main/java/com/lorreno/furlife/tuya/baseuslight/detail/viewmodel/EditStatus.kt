/*
 * Three-step edit state for the light settings screens, held by SharedLightSettingVM.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.viewmodel

enum class EditStatus {
    READY,
    EDITIMG,
    COMPLETE
}
