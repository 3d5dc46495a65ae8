/*
 * Second step of the permission prompt. Each check reads the location mode and shows only the
 * button for what is missing: the permission request when it is not granted, or the location
 * settings when accuracy is low. High accuracy navigates to the notification step.
 */
package com.lorreno.furlife.permission.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.lorreno.furlife.R
import com.lorreno.furlife.permission.data.LocationMode
import com.lorreno.furlife.permission.util.LocationCheckUtil
import com.lorreno.furlife.permission.util.MyGrantPermissionsUtil

import kotlinx.android.synthetic.main.fragment_location_prompt.*

/**
 * Asks for the location permission, then for high-accuracy location; with both the notification
 * step follows.
 */
class LocationPromptFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_location_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnAllowLocation.setOnClickListener {
            // The callback reruns the check after the request, so the buttons update without
            // waiting for a resume.
            MyGrantPermissionsUtil.requestLocationPermission(requireActivity(), { checkLocation() })
        }
        btnOpenLocation.setOnClickListener {
            LocationCheckUtil.openLocationSourceSetting()
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the location settings screen lands here, so a change made there is
        // picked up.
        checkLocation()
    }

    /**
     * Shows the one button the current state needs.
     */
    private fun checkLocation() {
        // The when covers all three LocationMode values, so every state either sets the buttons or
        // moves on.
        when (LocationCheckUtil.getLocationMode()) {
            // Without the permission the accuracy setting is not offered yet, because the user has
            // to grant first.
            LocationMode.LOCATION_MODE_NO_LOCATION_PERMISSION -> {
                btnAllowLocation.visibility = View.VISIBLE
                btnOpenLocation.visibility = View.GONE
            }
            // The permission is granted but accuracy is low, so only the settings button remains.
            LocationMode.LOCATION_MODE_LOW_ACCURACY -> {
                btnAllowLocation.visibility = View.GONE
                btnOpenLocation.visibility = View.VISIBLE
            }
            LocationMode.LOCATION_MODE_HIGH_ACCURACY -> {
                // A permission answer and a resume can both get here; only the first moves on.
                if (findNavController().currentDestination?.id == R.id.LocationPromptFragment) {
                    findNavController().navigate(R.id.action_LocationPromptFragment_to_NotificationPromptFragment)
                }
            }
        }
    }
}
