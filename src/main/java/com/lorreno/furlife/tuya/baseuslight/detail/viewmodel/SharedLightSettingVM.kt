/*
 * Shared view model that holds one edit status as LiveData. The status starts at READY, so
 * observers and isEditing always have a value to read.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SharedLightSettingVM : ViewModel() {
    val editStatusLiveData: MutableLiveData<EditStatus> = MutableLiveData()

    init {
        editStatusLiveData.value = EditStatus.READY
    }

    /**
     * Uses LiveData's setValue, so it must be called on the main thread.
     */
    fun updateEditStatus(editStatus: EditStatus) {
        editStatusLiveData.value = editStatus
    }

    /**
     * True only for EDITIMG; READY and COMPLETE both count as not editing.
     */
    fun isEditing() = editStatusLiveData.value!! == EditStatus.EDITIMG
}
