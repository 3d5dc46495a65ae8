/*
 * Inflates the empty-device layout and sends the user to the bind screen from its single add
 * button.
 */
package com.lorreno.furlife.device.ui

import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.ui.BindDeviceActivityStarter

/**
 * The home screen while the user has no device; it offers to add one.
 */
@MakeActivityStarter
class DeviceNoneFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.device_none_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button must exist in device_none_fragment, because the call fails on the missing
        // view otherwise. Each tap starts a new bind activity.
        view.findViewById<Button>(R.id.btnAddDevice).setOnClickListener {
            BindDeviceActivityStarter.start(requireActivity())
        }
    }
}
