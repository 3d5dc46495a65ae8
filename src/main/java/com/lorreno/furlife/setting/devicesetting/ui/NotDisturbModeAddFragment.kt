/*
 * Screen for creating a new do-not-disturb entry, built on the shared edit fragment. After the
 * base view setup it prefills a numbered default name. On save it fills a fresh entry from the
 * form and passes it to the view model, together with the device's stored model or a new empty
 * one. The map opens on the current position and keeps the indicator radius in step with the zoom.
 */
package com.lorreno.furlife.setting.devicesetting.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.lorreno.furlife.R
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.setting.devicesetting.data.NotDisturbModel
import com.lorreno.furlife.setting.devicesetting.data.NotDisturbModelDO
import com.lorreno.furlife.setting.devicesetting.ui.widget.NotDisturbModeInfoView
import com.lorreno.furlife.setting.devicesetting.util.PixelScaleComputer
import com.lorreno.usuallib.gms.map.UsualMapView
import io.reactivex.Single

class NotDisturbModeAddFragment : NotDisturbModeEditFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //set default dnd name
        setDefaultDndName()
    }

    /**
     * Numbers the default name one past the count of stored entries, so two existing entries give
     * 3; with no stored model for this mac it uses 1, and nothing is set when mac is null. The
     * view must already exist, since view!! throws otherwise.
     */
    private fun setDefaultDndName() {
        mac?.let { mac ->
            viewModel.getNotDisturbModel(mac = mac)
                ?.run { this.notDisturbModelDOList.size }
                ?.run {
                    val dndName = resources.getString(R.string.dnd_default_name)
                    view!!.findViewById<NotDisturbModeInfoView>(R.id.notDisturbModeInfoView).setDefaultDndName(
                        dndDefaultName = String.format(
                            dndName,
                            this + 1
                        )
                    )
                }
                ?: run {
                    val dndName = resources.getString(R.string.dnd_default_name)
                    view!!.findViewById<NotDisturbModeInfoView>(R.id.notDisturbModeInfoView).setDefaultDndName(
                        dndDefaultName = String.format(
                            dndName,
                            1
                        )
                    )
                }
        }
    }

    /**
     * A missing device yields the NotDisturbModel.NULL sentinel instead of an error, so callers
     * must test the emitted value.
     */
    override fun saveNotDisturbMode(): Single<NotDisturbModel> {
        return when (device) {
            null -> Single.just(NotDisturbModel.NULL)
            else -> addNewNotDisturbMode(device!!)
        }
    }

    /**
     * The entry starts with only the device id and takes the rest from the form; mac!! throws if
     * no mac was given. When nothing is stored yet, a new model with an empty list is passed, so
     * the first entry goes into it.
     */
    @SuppressLint("CheckResult")
    private fun addNewNotDisturbMode(device: KeyFinderDevice): Single<NotDisturbModel> {
        //DnD DO
        val dndDO = NotDisturbModelDO(deviceId = device.deviceId)
            .apply { updateNotDisturbModelDOInfo(this) }

        //DnD Model
        val dndModel = viewModel
            .getNotDisturbModel(mac = mac!!)
            ?: NotDisturbModel(
                deviceId = device.deviceId,
                notDisturbModelDOList = mutableListOf()
            )

        return viewModel.addDeviceNotDisturb(
            device = device, dndModel = dndModel,
            newDndDO = dndDO
        )
    }

    override fun showMap() {
        view!!.findViewById<UsualMapView>(R.id.usualMapView).setOnCameraIdleListener(createOnCameraIdleListener())

        locateCurrentPosition()

        // The scale is recomputed from the camera and the container width before the radius
        // update, so the indicator uses the new zoom.
        view!!.findViewById<UsualMapView>(R.id.usualMapView).setOnCameraMoveListener {
            mGeoPixelScale = PixelScaleComputer.computeScaleFromCamera(
                view!!.findViewById<UsualMapView>(R.id.usualMapView),
                view!!.findViewById<FrameLayout>(R.id.mapContainer).width
            )

            updateIndicatorRadius()
        }
    }
}
