/*
 * Shows a two-item dialog offering camera capture or album selection, then runs the matching
 * Paparazzo crop flow at the device avatar size and passes the resulting file to the caller. The
 * public pickImage overloads take either an Activity or a Fragment as the target that receives the
 * pick result. Each forwards to a private dialog builder with the same bound, and both builders
 * feed their Single into one shared subscriber. Both callbacks are optional, and a cancelled pick
 * reaches neither of them.
 */
package com.lorreno.furlife.setting.devicesetting.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.ui.widget.DeviceAvatarView
import com.lorreno.paparazzo.Paparazzo
import com.lorreno.paparazzo.model.ResponseData
import com.lorreno.paparazzo.model.ResponseFile
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * 图片挑选工具
 */
object ImagePickUtil {

    /**
     * The generic bound on T selects between these overloads, so a caller passes an Activity or a
     * Fragment as targetUI and never names the builder.
     */
    fun <T: Activity> pickImage(activity: Activity, targetUI: T, successCallback: ((file: File) -> Unit)? = null, failCallback: ((t: Throwable) -> Unit)? = null) {
        showImagePickerDialog(activity, targetUI, successCallback, failCallback)
    }

    fun <T: Fragment> pickImage(activity: Activity, targetUI: T, successCallback: ((file: File) -> Unit)? = null, failCallback: ((t: Throwable) -> Unit)? = null) {
        showImagePickerDialog(activity, targetUI, successCallback, failCallback)
    }

    /**
     * The order of the items list fixes the indexes checked below: the take-photo string is first,
     * the album string second.
     */
    private fun <T: Fragment> showImagePickerDialog(activity: Activity, targetUI: T, successCallback: ((file: File) -> Unit)? = null, failCallback: ((t: Throwable) -> Unit)? = null) {
        MaterialDialog(activity).listItems(
            items = listOf(targetUI.resources.getString(R.string.take_photo), targetUI.resources.getString(R.string.choose_from_album))
        ) { _, index, _ ->
            val selectImageSource = if (index == 0) {
                // Index 0 is the take-photo entry; any other index, here only 1, goes to album
                // selection. Both flows crop to a square of DEVICE_AVATAR_SIZE on each side.
                Paparazzo.takePhotoAndCrop(targetUI, DeviceAvatarView.DEVICE_AVATAR_SIZE, DeviceAvatarView.DEVICE_AVATAR_SIZE)
            } else {
                Paparazzo.selectPhotoAndCrop(targetUI, DeviceAvatarView.DEVICE_AVATAR_SIZE, DeviceAvatarView.DEVICE_AVATAR_SIZE)
            }
            getAvatarFile(selectImageSource, successCallback, failCallback)
        }.show()
    }

    private fun <T: Activity> showImagePickerDialog(activity: Activity, targetUI: T, successCallback: ((file: File) -> Unit)? = null, failCallback: ((t: Throwable) -> Unit)? = null) {
        MaterialDialog(activity).listItems(
            items = listOf(targetUI.resources.getString(R.string.take_photo), targetUI.resources.getString(R.string.choose_from_album))
        ) { _, index, _ ->
            val selectImageSource = if (index == 0) {
                Paparazzo.takePhotoAndCrop(targetUI, DeviceAvatarView.DEVICE_AVATAR_SIZE, DeviceAvatarView.DEVICE_AVATAR_SIZE)
            } else {
                Paparazzo.selectPhotoAndCrop(targetUI, DeviceAvatarView.DEVICE_AVATAR_SIZE, DeviceAvatarView.DEVICE_AVATAR_SIZE)
            }
            getAvatarFile(selectImageSource, successCallback, failCallback)
        }.show()
    }

    /**
     * Subscribing here is what starts the pick flow, so nothing happens until the dialog item is
     * chosen.
     */
    private fun <T> getAvatarFile(source: Single<ResponseData<T, ResponseFile>>, successCallback: ((file: File) -> Unit)? = null, failCallback: ((t: Throwable) -> Unit)? = null) {
        source.subscribe(object : SingleObserver<ResponseData<T, ResponseFile>> {
            override fun onSuccess(responseData: ResponseData<T, ResponseFile>) {
                // Only the file part of the response is passed on; the T part of ResponseData is
                // dropped.
                successCallback?.invoke(responseData.data().file)
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(e: Throwable) {
                // A cancelled pick is not reported as a failure
                if (e is Paparazzo.ActionCancelledException) { return }
                failCallback?.invoke(e)
            }

        })
    }
}
