/*
 * Shows one device's do-not-disturb periods in a list and lets the user add, edit, toggle or
 * delete them. The device MAC comes from the host activity on attach. The view model first loads
 * the device; once it arrives, it requests the mode items, whose updates refill the adapter.
 * Adapter callbacks either navigate to the add or edit screens or run the view model's update and
 * delete streams through Transformers.asyncAndWaiting. The private helpers use viewModel and mac
 * with `!!`, so they depend on the setup in onViewCreated.
 */
package com.lorreno.furlife.setting.devicesetting.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.setting.devicesetting.data.NotDisturbModel
import com.lorreno.furlife.setting.devicesetting.data.NotDisturbModelDO
import com.lorreno.furlife.setting.devicesetting.ui.adapter.AlertModeDetailListAdapter
import com.lorreno.furlife.setting.devicesetting.ui.widget.SilentSwitch
import com.lorreno.furlife.setting.devicesetting.viewmodels.DeviceSettingViewModel
import com.lorreno.furlife.setting.devicesetting.viewmodels.DeviceSettingViewModelFactory
import com.lorreno.furlife.setting.util.InjectorUtils
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.showToast
import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_device_not_disturb.view.recyclerView
import org.jetbrains.anko.alert
import org.koin.android.ext.android.inject

class DeviceNotDisturbFragment : Fragment() {

    private val deviceBundle: IDeviceBundle by inject()

    /**
     * Stays null unless the host activity implements IDeviceSettingView, and then onViewCreated
     * skips all view model setup.
     */
    private var mac: String? = null
    /**
     * Assigned by the device data observer; update and delete do nothing while it is null.
     */
    private var device: KeyFinderDevice? = null

    private lateinit var viewModel: DeviceSettingViewModel

    /**
     * Upper bound on periods: addDndZone refuses to open the add screen once the list holds this
     * many.
     */
    private val maxDndCount = 5

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is IDeviceSettingView) {
            mac = context.getDeviceMac()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? { // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_device_not_disturb, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(R.string.not_disturb_mode_mode)

        val adapter = AlertModeDetailListAdapter()

        requireView().recyclerView.layoutManager = LinearLayoutManager(activity)
        requireView().recyclerView.adapter = adapter

        // Deletion first asks for confirmation, and only the positive button calls deleteDndZone;
        // cancel does nothing.
        adapter.deleteNotDisturbModelCallback = { notDisturbModelDOId ->
            requireActivity().alert {
                message = getString(R.string.remove_not_disturb)
                positiveButton(android.R.string.yes) {
                    deleteDndZone(notDisturbModelDOId, adapter)
                }
                negativeButton(android.R.string.cancel) {}
            }.show()
        }

        // The edit screen receives only the entry id under NotDisturbModeEditFragment's key.
        adapter.editNotDisturbModelCallback = { notDisturbModelDOId ->
            val bundle = Bundle()
            bundle.putString(NotDisturbModeEditFragment.KEY_NOT_DISTURB_MODEL_ID, notDisturbModelDOId)

            view.findNavController()
                .navigate(R.id.action_DeviceNotDisturbFragment_to_NotDisturbModeModifyFragment, bundle)
        }

        // The switch is passed through so that the failure path in updateDndZone can set it back.
        adapter.updateCheckStateCallback = {
                notDisturbModelId, enable, silentSwitch ->
            updateDndZone(notDisturbModelId, enable, silentSwitch)
        }

        // Callbacks are already wired above, but without a MAC no view model is created and no
        // data is loaded.
        if (mac == null) {
            return
        }

        val factory: DeviceSettingViewModelFactory =
                InjectorUtils.provideDeviceSettingViewModelFactory(deviceBundle)

        viewModel = ViewModelProviders.of(this, factory).get(DeviceSettingViewModel::class.java)

        // Mode items are requested only after a non-null device arrives, so device is assigned
        // before that request is made.
        viewModel.getDeviceData().observe(this, Observer {
            run {
                if (it != null) {
                    device = it as KeyFinderDevice
                    viewModel.getModeItemData(mac!!)
                }
            }
        })

        viewModel.getCurrentDevice(mac!!)

        // Each emission replaces the adapter's data.
        viewModel.getModeItemData().observe(this, Observer {
                alertModeDetail -> adapter.updateData(alertModeDetail)
        })

        adapter.addNotDisturbModelCallback = {
            addDndZone(it)
        }
    }

    private fun addDndZone(view: View) {
        val notDisturbModel = viewModel.getNotDisturbModel(mac!!)

        // A missing model or list counts as 0 entries. With 5 entries, 5 >= 5, so a toast is shown
        // and no navigation happens; with 4, the add screen opens.
        if (notDisturbModel?.notDisturbModelDOList?.size ?: 0 >= maxDndCount) {
            showToast(resources.getString(R.string.dnd_maximum_desc))
            return
        }

        view.findNavController()
                .navigate(R.id.action_DeviceNotDisturbFragment_to_NotDisturbModeAddFragment)
    }

    private fun updateDndZone(notDisturbModelDOId: String, enable: Boolean, silentSwitch: SilentSwitch) {
        val notDisturbModel : NotDisturbModel? = viewModel.getNotDisturbModel(mac!!)

        if (notDisturbModel != null) {
            val notDisturbModelDO = findNotDisturbModelDO(notDisturbModel, notDisturbModelDOId)
            // The copy carries the new enable flag while the original entry stays unchanged, so
            // the old and new versions are both passed to updateDeviceNotDisturb.
            val newNotDisturbModelDO = notDisturbModelDO?.copy()
            newNotDisturbModelDO?.enable = enable

            if (device != null && notDisturbModelDO != null) {
                viewModel.updateDeviceNotDisturb(device!!, notDisturbModel, notDisturbModelDO, newNotDisturbModelDO!!)
                    .compose(Transformers.asyncAndWaiting())
                    .subscribe(Consumer { Logger.d("success") }, Consumer {
                        // On error the switch goes back to the opposite of the requested state.
                        // For example, if the user switched it on and the write failed, it returns
                        // to off.
                        silentSwitch.setCheckedSilently(!enable)
                        Logger.e(it.message ?: "")
                    })
            }
        }
    }

    /**
     * The row is removed from the adapter only after the device delete emits. On error the list
     * stays as it was and only a log entry is written.
     */
    fun deleteDndZone(notDisturbModelDOId: String, adapter: AlertModeDetailListAdapter) {
        val notDisturbModel : NotDisturbModel? = viewModel.getNotDisturbModel(mac!!)

        if (notDisturbModel != null) {
            val notDisturbModelDO = findNotDisturbModelDO(notDisturbModel, notDisturbModelDOId)

            if (device != null && notDisturbModelDO != null) {
                viewModel.deleteDeviceNotDisturb(device!!, notDisturbModel, notDisturbModelDO)
                    .compose(Transformers.asyncAndWaiting())
                    .subscribe(Consumer {
                        Logger.d("$it"); adapter.removeDisturbModelById(notDisturbModelDOId)},
                        Consumer { Logger.e(it.message ?: "") })
            }
        }
    }

    /**
     * Linear scan that returns the first entry whose id equals the given id. It returns null when
     * there is no match, including when the id is null and no entry has a null id.
     */
    private fun findNotDisturbModelDO(
        notDisturbModel: NotDisturbModel,
        notDisturbModelDOId: String?
    ): NotDisturbModelDO? {
        var notDisturbModelDO: NotDisturbModelDO? = null

        for (item in notDisturbModel.notDisturbModelDOList) {
            if (item.id == notDisturbModelDOId) {
                notDisturbModelDO = item
                break
            }
        }
        return notDisturbModelDO
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing this fragment's ViewModelStore discards the view model, so a recreated view
        // gets a new one from the factory.
        viewModelStore.clear()
    }
}
