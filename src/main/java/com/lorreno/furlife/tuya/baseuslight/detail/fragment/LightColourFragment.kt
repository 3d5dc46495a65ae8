/*
 * Shows the colour presets of one light, found by deviceId, in a three-column grid, and either
 * applies a tapped preset or opens it for editing. onViewCreated resolves the device's colour
 * setting and builds the adapter. onStart then streams colour data into that adapter and watches
 * the activity-wide edit status to switch the grid between normal and editing mode. A tap either
 * navigates to the colour edit screen or saves the chosen index and commits it in the background.
 * The lateinit adapter and colourSettingBundle are set in onViewCreated, so onStart and the tap
 * handler need that call to have run first.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.tuya.baseuslight.detail.adapter.LightColourAdapter
import com.lorreno.furlife.tuya.baseuslight.detail.viewmodel.EditStatus
import com.lorreno.furlife.tuya.baseuslight.detail.viewmodel.SharedLightSettingVM
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.setting.IBaseusLightSettingBundle
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.ILightColourSetting
import com.lorreno.furlife.util.transformers.Transformers
import com.marcinmoskala.activitystarter.argExtra
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.getKoin

@MakeActivityStarter
class LightColourFragment : Fragment() {

    /**
     * Read from the fragment's arguments; it picks the device and is also passed on to the edit
     * screen.
     */
    @get:Arg
    var deviceId: String by argExtra()

    /**
     * Resolved from Koin on first access, which is in onViewCreated.
     */
    private val deviceBundle : IDeviceBundle by lazy  {
        getKoin().get<IDeviceBundle>()
    }

    private lateinit var sharedLightSettingVM : SharedLightSettingVM

    private lateinit var adapter : LightColourAdapter

    private lateinit var colourSettingBundle : ILightColourSetting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment that is not attached to an activity fails here rather than creating a view
        // model.
        val parentActivity = activity ?: throw Exception("Invalid Activity")
        // Scoped to the activity, so other fragments in the same activity see and change the same
        // edit status.
        sharedLightSettingVM = ViewModelProviders.of(parentActivity).get(SharedLightSettingVM::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.light_colour_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A device that is not a BaseusLightDevice makes this cast throw.
        val lightDevice = deviceBundle.findDevice(deviceId) as BaseusLightDevice
        this.colourSettingBundle = (lightDevice.obtainCommonSetting() as IBaseusLightSettingBundle).obtainColourSetting()
        initView()
    }

    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        // Subscribed in onStart, so bindToLifecycle disposes it at ON_STOP, and each start opens a
        // fresh subscription.
        colourSettingBundle.obtainColourSetting()
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe {
                adapter.update(it)
            }

        sharedLightSettingVM.editStatusLiveData
            .observe(this, Observer {
                // Statuses other than COMPLETE and EDITIMG leave the grid unchanged.
                when (it) {
                    EditStatus.COMPLETE -> {
                        performEditComplete()
                    }
                    EditStatus.EDITIMG -> {
                        performEditing()
                    }
                    else -> {

                    }
                }
            })
    }

    private fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.colourRecyclerView)
        recyclerView.layoutManager = GridLayoutManager(this.context, 3)

        // newIndex is the tapped preset; the shared edit status decides whether the tap edits it
        // or applies it.
        adapter  = LightColourAdapter() { newIndex ->
            when  {
                sharedLightSettingVM.isEditing() -> {
                    navToEditColour(newIndex)
                }
                else -> {
                    colourSettingBundle.saveCurrentLightColourIndex(newIndex)
                    commitColourSetting()
                }
            }
        }

        requireView()
            .findViewById<RecyclerView>(R.id.colourRecyclerView)
            .adapter = adapter
    }

    private fun navToEditColour(index : Int) {
        // Leaves edit mode before storing the index, which is also passed to the edit screen as
        // its index argument.
        sharedLightSettingVM.updateEditStatus(EditStatus.COMPLETE)

        colourSettingBundle.saveCurrentLightColourIndex(index)
        LightDetailsMainFragmentDirections.actionLightDetailsMainFragmentToLightColourEditFragment(deviceId).let {
            it.index = index
            findNavController().navigate(it)
        }
    }

    /**
     * Turns off editing in the adapter and resets the colour setting bundle.
     */
    private fun performEditComplete() {
        adapter.updateEditing(false)
        colourSettingBundle.resetSetting()
    }

    private fun performEditing() {
        adapter.updateEditing(true)
    }

    @SuppressLint("CheckResult")
    private fun commitColourSetting() {
        // The commit runs through Transformers.async and is disposed at ON_STOP, so leaving the
        // screen stops a pending save.
        Transformers.allowCancel(
            colourSettingBundle.commitSetting()
                .compose(Transformers.async<Any>())
                .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
        )
            .subscribe({
                // Success and failure are only logged; the grid is not changed here.
                Logger.d("save success")
            },{
                Logger.e(it, "save colour setting error")
            })
    }
}
