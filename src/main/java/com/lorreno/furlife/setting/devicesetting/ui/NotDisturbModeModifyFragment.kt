/*
 * Screen for changing an existing do-not-disturb entry, chosen by the id in the fragment
 * arguments. After the base view setup it copies the stored entry's radius and details into the
 * seek bar and info view. On save it edits a copy of that entry and asks the view model to replace
 * the stored one. The map opens on the entry's saved coordinates when they are usable, and
 * otherwise on the current position. A missing device, id or matching entry leaves the form
 * unfilled or makes saving yield NotDisturbModel.NULL.
 */
package com.lorreno.furlife.setting.devicesetting.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.lorreno.furlife.R
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.setting.devicesetting.data.NotDisturbModel
import com.lorreno.furlife.setting.devicesetting.ui.widget.NotDisturbModeInfoView
import com.lorreno.furlife.setting.devicesetting.ui.widget.RangeSeekBar
import com.lorreno.furlife.setting.devicesetting.util.PixelScaleComputer
import com.lorreno.usuallib.gms.map.UsualMapView
import com.lorreno.usuallib.gms.map.model.LatLng
import io.reactivex.Single

class NotDisturbModeModifyFragment : NotDisturbModeEditFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //fill basic info of Disturb Model
        fillDisturbInfo()
    }

    /**
     * Does nothing when the id argument is absent or no stored entry has that id; mac!! throws if
     * the id exists but mac is null.
     */
    private fun fillDisturbInfo() {
        getEditNotDisturbModeId()
            ?.let { dndId ->
                viewModel
                    .getNotDisturbModel(mac = mac!!)
                    ?.run {
                        notDisturbModelDOList
                            .find { it.id == dndId }
                    }
                    ?.run {
                        //setting progress
                        view!!.findViewById<RangeSeekBar>(R.id.seekBar).rangeProgress =
                            radius

                        //setting info view
                        view!!.findViewById<NotDisturbModeInfoView>(R.id.notDisturbModeInfoView)
                            .fillDisturbInfo(this)
                    }
            }
    }

    override fun saveNotDisturbMode(): Single<NotDisturbModel> {
        return when (device) {
            null -> Single.just(NotDisturbModel.NULL)
            else -> editNotDisturbMode(device!!)
        }
    }

    /**
     * Returns null without calling the view model when there is no device or no id argument, so
     * the mac!! lookup is skipped in those cases.
     */
    private fun getEditNotDisturbMode(): NotDisturbModel? {
        return if (device == null
            || arguments?.getString(KEY_NOT_DISTURB_MODEL_ID) == null
        ) {
            null
        } else {
            viewModel.getNotDisturbModel(mac = mac!!)
        }
    }

    private fun getEditNotDisturbModeId(): String? {
        return arguments?.getString(KEY_NOT_DISTURB_MODEL_ID)
    }

    private fun getEditNotDisturbModeLatLng(): LatLng? {
        var latLng: LatLng? = null

        getEditNotDisturbMode()
            ?.run {
                getEditNotDisturbModeId()
                    ?.run {
                        notDisturbModelDOList
                            .find { it.id == this }
                            ?.run {
                                val latitude = this.latitude
                                val longitude = this.longitude

                                if (latitude != null && longitude != null) {
                                    latLng = LatLng(latitude.toDouble(), longitude.toDouble())
                                }
                            }
                    }
            }

        return latLng
    }

    @SuppressLint("CheckResult")
    private fun editNotDisturbMode(device: KeyFinderDevice): Single<NotDisturbModel> {
        // Stays NotDisturbModel.NULL when no model is found or the id argument is missing; only a
        // found entry replaces it with the view model's update.
        var result: Single<NotDisturbModel> = Single.just(NotDisturbModel.NULL)

        val dndModel = getEditNotDisturbMode()
        val dndId = getEditNotDisturbModeId()

        // The found entry stays as stored; only its copy takes the edits, so old and new entries
        // differ and the stored one changes only when the save succeeds.
        dndModel?.run model@{
            dndId?.run {
                val oldDO = notDisturbModelDOList
                    .find { it.id == dndId }

                oldDO
                    ?.also {
                        val newDO = it.copy().also { dndDO ->
                            //update DnD DO info
                            updateNotDisturbModelDOInfo(dndDO)
                        }

                        result = viewModel
                            .updateDeviceNotDisturb(
                                device = device,
                                dndModel = this@model,
                                oldDndDO = it,
                                newDndDO = newDO
                            )
                    }
                    ?: kotlin.run {
                        // Returns from editNotDisturbMode itself, not just from the lambda, when
                        // no stored entry has the id.
                        return Single.just(NotDisturbModel.NULL)
                    }
            }
        }

        return result
    }

    override fun showMap() {
        view!!.findViewById<UsualMapView>(R.id.usualMapView).setOnCameraIdleListener(createOnCameraIdleListener())

        getEditNotDisturbModeLatLng()
            .run {
                // Coordinates of exactly 0.0, 0.0 count as unset. For example, lat 0.0 with lng
                // 12.5 centres on the entry, but 0.0 with 0.0 falls back to the current position.
                if (this == null
                    || (lat == 0.0 && lng == 0.0)
                ) {
                    locateCurrentPosition()
                } else {
                    locateModelPosition(
                        editNotDisturbModeLatLng = this
                    )
                }
            }

        // Same order as on creation: recompute the scale from the camera and the container width,
        // then update the radius indicator.
        view!!.findViewById<UsualMapView>(R.id.usualMapView).setOnCameraMoveListener {
            mGeoPixelScale = PixelScaleComputer.computeScaleFromCamera(
                view!!.findViewById<UsualMapView>(R.id.usualMapView),
                view!!.findViewById<FrameLayout>(R.id.mapContainer).width
            )

            updateIndicatorRadius()
        }
    }
}
