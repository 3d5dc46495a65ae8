/*
 * Provides the shared screen for editing a do-not-disturb zone: a map, a seek bar whose progress
 * sets a radius drawn as a circle over the map, and a time range picker. onAttach takes the device
 * mac from the host, and onViewCreated builds the map, range controls, view model and dialog only
 * when that mac is present. The map's ready callback hands control to the subclass's showMap. The
 * camera-idle listener stores the chosen point and reverse-geocodes its address. The save menu
 * item runs the subclass's saveNotDisturbMode, treats NotDisturbModel.NULL as failure, and
 * otherwise navigates back.
 */
package com.lorreno.furlife.setting.devicesetting.ui

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding3.widget.changes
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.setting.devicesetting.data.NotDisturbModel
import com.lorreno.furlife.setting.devicesetting.data.NotDisturbModelDO
import com.lorreno.furlife.setting.devicesetting.ui.widget.TimeRangePickerDialog
import com.lorreno.furlife.setting.devicesetting.util.DistanceUnit
import com.lorreno.furlife.setting.devicesetting.util.DisturbRangeTimeFormatUtil
import com.lorreno.furlife.setting.devicesetting.util.TimeRangePickerDialogCreator
import com.lorreno.furlife.setting.devicesetting.viewmodels.DeviceSettingViewModel
import com.lorreno.furlife.setting.util.InjectorUtils
import com.lorreno.furlife.util.KeyboardUtil
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.showToast
import com.lorreno.usuallib.gms.getSystemLocale
import com.lorreno.usuallib.gms.location.RxLocate
import com.lorreno.usuallib.gms.map.listener.OnMapInitializedListener
import com.lorreno.usuallib.gms.map.model.LatLng
import com.lorreno.usuallib.gms.geo.RxGeoCoder
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import com.orhanobut.logger.Logger
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_not_disturb_mode_edit.*
import org.koin.android.ext.android.inject

abstract class NotDisturbModeEditFragment : Fragment(),
    OnMapInitializedListener {

    protected val deviceBundle: IDeviceBundle by inject()

    protected lateinit var viewModel: DeviceSettingViewModel

    protected var device: KeyFinderDevice? = null

    protected var mac: String? = null

    private lateinit var timeRangePickerDialog: TimeRangePickerDialog

    /**
     * map px 与距离的缩放比例
     */
    protected var mGeoPixelScale = 1f

    /**
     * mac is set only when the host context implements IDeviceSettingView; otherwise it stays null
     * and onViewCreated stops early.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IDeviceSettingView)
            mac = context.getDeviceMac()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.dnd_edit)
        // With no mac, only the title is set, so viewModel and timeRangePickerDialog remain
        // uninitialised and the map never gets onCreate.
        if (mac == null) return
        initMap(savedInstanceState)
        initLocationRangeControlView()
        val factory = InjectorUtils.provideDeviceSettingViewModelFactory(deviceBundle)
        viewModel = ViewModelProviders.of(this, factory).get(DeviceSettingViewModel::class.java)
        // device stays null until the LiveData emits a non-null value, which the getCurrentDevice
        // call below asks for; each value is cast to KeyFinderDevice.
        viewModel.getDeviceData().observe(this, Observer {
            if (it != null)
                device = it as KeyFinderDevice
        })
        viewModel.getCurrentDevice(mac!!)

        // 设置默认时间段
        notDisturbModeInfoView.updateTimeRange(DisturbRangeTimeFormatUtil.getDefaultFormatDisturbRangeTime())
        // The dialog must exist before the radio-button listener below can show it; it uses the
        // same tag as that show call.
        initTimeRangePickerDialog(savedInstanceState)
        notDisturbModeInfoView.setRangeRadioButtonOnClickListener {
            timeRangePickerDialog.show(childFragmentManager, TAG_TIME_RANGE_PICKER_DIALOG)
        }
    }

    override fun onResume() {
        super.onResume()
        usualMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        usualMapView.onPause()
    }

    /**
     * The map view is destroyed before super so it is released while the fragment's view is still
     * attached.
     */
    override fun onDestroyView() {
        usualMapView.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        usualMapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        usualMapView.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        // Hides any open keyboard, such as one left from the info view's text input, when the
        // screen stops.
        activity?.let { KeyboardUtil.close(it) }
    }

    private var selectLatLng: LatLng? = null

    /**
     * Subclasses install the returned lambda as the map's camera-idle callback.
     */
    protected fun createOnCameraIdleListener(): (LatLng) -> Unit {
        return {
            // The point is stored before geocoding, so a failed or dropped lookup still leaves it
            // available to updateNotDisturbModelDOInfo.
            selectLatLng = it
            // Bound until ON_PAUSE, so an address that arrives after the fragment pauses is not
            // applied.
            RxGeoCoder.reverse(it.lat, it.lng).bindUntilEvent(this, Lifecycle.Event.ON_PAUSE).subscribe({ address ->
                notDisturbModeInfoView.setAddress(address)
            }, {
                Logger.e(it.message ?: "")
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_not_disturb_mode_edit, container, false)
    }

    @SuppressLint("CheckResult", "DefaultLocale")
    protected fun initLocationRangeControlView() {
        val systemLocale = getSystemLocale()
        // Only language zh with country CN counts; for example zh_TW gets the converted value.
        val isChineseUser =
            systemLocale.language.toLowerCase() == "zh" && systemLocale.country.toUpperCase() == "CN"
        // Bound to the view's lifecycle, so radius updates go on across pause and resume and end
        // when the view is destroyed.
        seekBar.changes().bindUntilEvent(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY).subscribe({
            updateIndicatorRadius()
            // Progress is read as meters: 100 shows as 100 for a zh_CN user and as
            // METERS.toFeet(100).toInt(), about 328, for others. The same string resource is used
            // in both cases.
            tvRadius.text = resources.getString(
                R.string.nodistrubzone_range_feet, if (!isChineseUser) {
                    DistanceUnit.METERS.toFeet(it).toInt()
                } else {
                    it
                }
            )
        }, {
            Logger.e(it.message ?: "")
        })

        // The locate button recenters the map on the device's current position.
        ivLocate.setOnClickListener {
            locateCurrentPosition()
        }
    }

    /**
     * Protected so subclasses can redraw the circle themselves, not only when the seek bar
     * changes.
     */
    protected fun updateIndicatorRadius() {
        rangeImageIndicator.setCircleRadius(geoDistanceToViewPixel(seekBar.rangeProgress))
    }

    private fun geoDistanceToViewPixel(distance: Int): Int {
        // Divides distance by the scale and truncates, e.g. 100 with scale 2f gives 50 px; with
        // the default 1f pixels equal distance.
        return (distance / mGeoPixelScale).toInt()
    }

    private fun initTimeRangePickerDialog(savedInstanceState: Bundle?) {
        timeRangePickerDialog = TimeRangePickerDialogCreator.createTimeRangePickerDialog(
            this,
            savedInstanceState,
            TAG_TIME_RANGE_PICKER_DIALOG
        ) { timeRange -> notDisturbModeInfoView.updateTimeRange(timeRange) }
    }

    private fun initMap(savedInstanceState: Bundle?) {
        usualMapView.onCreate(savedInstanceState)
        usualMapView.setOnMapInitializedListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_not_disturb_mode_edit, menu)
    }

    protected fun updateNotDisturbModelDOInfo(notDisturbModelDO: NotDisturbModelDO) {
        // The stored map point may still be null if the camera has not gone idle yet; the radius
        // is the current seek-bar progress.
        notDisturbModeInfoView.updateNotDisturbModelDOInfo(
            notDisturbModelDO,
            selectLatLng,
            seekBar.rangeProgress
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                saveNotDisturbMode().compose(Transformers.asyncAndWaiting()).subscribe({
                    // A NULL result is reported as a failed save and the screen stays open.
                    if (it == NotDisturbModel.NULL) {
                        showToast(getString(R.string.save_fail))
                        return@subscribe
                    }
                    activity?.let {
                        // On success the screen closes through back navigation, then the keyboard
                        // is hidden.
                        it.onBackPressed()
                        KeyboardUtil.close(it)
                    }
                }, {
                    Logger.e(it.message ?: "")
                })
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    abstract fun saveNotDisturbMode(): Single<NotDisturbModel>
    abstract fun showMap()

    companion object {
        const val KEY_NOT_DISTURB_MODEL_ID = "not_disturb_model_id"

        const val TAG_TIME_RANGE_PICKER_DIALOG = "time_range_picker_dialog"
    }

    protected fun locateModelPosition(editNotDisturbModeLatLng: LatLng) {
        // Builds a Location so the map can be centred on a saved zone's point with the same
        // radius-based accuracy used for the current position.
        val location = Location("").also {
            it.latitude = editNotDisturbModeLatLng.lat
            it.longitude = editNotDisturbModeLatLng.lng
            it.accuracy = getAccuracy()
        }
        usualMapView.moveCamera(location)
    }

    @SuppressLint("CheckResult")
    protected fun locateCurrentPosition() {
        // After 10 seconds with no fix the timeout error is logged and the camera does not move;
        // pausing also cancels the request.
        RxLocate.locateOneShot().timeout(10, TimeUnit.SECONDS)
            .bindUntilEvent(this, Lifecycle.Event.ON_PAUSE)
            .compose(Transformers.asyncAndWaiting())
            .subscribe({
                // The device's own accuracy is replaced with one derived from the radius before
                // the camera moves.
                it.accuracy = getAccuracy()
                usualMapView.moveCamera(it)
            }, {
                Logger.e(it.message ?: "")
            })
    }

    private fun getAccuracy(): Float {
        // Progress 200 gives an accuracy of 20.0f; progress 0 gives 0.
        return seekBar.rangeProgress.toFloat() / 10
    }

    override fun onMapReady() {
        // showMap runs only once the map view reports it is initialised, after initMap registered
        // this listener.
        showMap()
    }
}
