/*
 * Shows the device-no-response screen and offers two ways back into the binding flow: retry from
 * the binding screen or go to bind mode selection.
 */
package com.lorreno.furlife.bind.ui.tuya.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.lorreno.furlife.R
import com.lorreno.furlife.widget.setTitle

class ConnectDeviceWrongFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_tuya_connect_wrong, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(R.string.device_no_response)
        setClicks()
    }

    private fun setClicks() {
        // Retry returns to the binding screen through its own navigation action, so the user can
        // run the same mode again.
        requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener {
            findNavController().navigate(R.id.action_connectDeviceWrongFragment_to_bindTuyaDeviceFragment)
        }

        // Tapping the text switches to mode selection, so the user can pick a different bind mode.
        requireView().findViewById<TextView>(R.id.tvSwitchMode).setOnClickListener {
            findNavController().navigate(R.id.action_connectDeviceWrongFragment_to_bindTuyaDeviceModeSelectFragment)
        }
    }
}
