/*
 * Shows all devices in a two-column grid and keeps it current while the fragment is started. The
 * adapter is created and set in onActivityCreated. onStart then subscribes to the device bundle's
 * list stream on the main thread and hands each list to that adapter. The subscription ends at
 * ON_STOP, so a new one is made on each start.
 */
package com.lorreno.furlife.device.ui

import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.device_list_fragment.view.*
import org.koin.android.ext.android.inject

@MakeActivityStarter
class DeviceListFragment : Fragment() {
    private val deviceBundle: IDeviceBundle by inject()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.device_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Created once per view; onStart finds it again through the RecyclerView, so it must be
        // set before onStart, which holds because onActivityCreated runs first in the fragment
        // lifecycle.
        val adapter = DeviceListAdapter()
        view!!.mainDeviceRV.setLayoutManager(
            GridLayoutManager(
                activity, 2
            )
        )
        view!!.mainDeviceRV.setAdapter(adapter)
    }

    /** Dropping the adapter detaches each row, so no row follows its device once the view is gone. */
    override fun onDestroyView() {
        view!!.mainDeviceRV.adapter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Lists are moved to the main thread before the view is touched, and bindUntilEvent
        // disposes the subscription at ON_STOP so updates stop while the fragment is not started.
        deviceBundle.observeListAll().observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe { list ->
                val adapter = view!!.mainDeviceRV.adapter as DeviceListAdapter
                adapter.updateData(list)
            }
    }
}
