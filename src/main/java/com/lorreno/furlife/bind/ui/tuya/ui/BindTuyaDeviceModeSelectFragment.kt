/*
 * Lets the user pick a bind mode. It lists every BindMode, stores the tapped one in the
 * activity-scoped view model and navigates to the device-preparation screen, which reads that
 * choice back for its title and mode label.
 */
package com.lorreno.furlife.bind.ui.tuya.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.lorreno.furlife.R
import com.lorreno.furlife.bind.ui.tuya.BindMode
import com.lorreno.furlife.bind.ui.tuya.adapter.SelectModeAdapter
import com.lorreno.furlife.bind.ui.tuya.ui.viewmodel.SharedDeviceVM
import com.lorreno.furlife.widget.setTitle

import kotlinx.android.synthetic.main.fragment_tuya_select_mode.*

class BindTuyaDeviceModeSelectFragment : Fragment() {
    private lateinit var sharedDeviceVM: SharedDeviceVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be the activity's instance, not the fragment's, or the next screen would not see
        // the chosen mode.
        sharedDeviceVM =
            activity?.run {
                ViewModelProviders.of(this).get(SharedDeviceVM::class.java)
            } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tuya_select_mode, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(R.string.select_mode)
        modeRecycleView.layoutManager = LinearLayoutManager(context)
        // The mode is saved before navigating, so the next screen finds it when it reads the view
        // model.
        val adapter = SelectModeAdapter {
            sharedDeviceVM.updateBindMode(it)
            findNavController().navigate(R.id.action_bindTuyaDeviceModeSelectFragment_to_bindTuyaDeviceFragment)
        }
        modeRecycleView.adapter = adapter
        // Rows follow the enum's declaration order, so BIMODAL comes before HOTSPOT.
        adapter.update(BindMode.values().asList())
    }

}
