/*
 * First step of the permission prompt. It shows a button that opens Bluetooth settings, and on
 * each resume it moves to the location step if Bluetooth is already on.
 */
package com.lorreno.furlife.permission.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.lorreno.furlife.R
import com.lorreno.furlife.permission.util.BluetoothCheckUtil

import kotlinx.android.synthetic.main.fragment_bluetooth_prompt.*

/**
 * Asks for Bluetooth; once it is on (checked on every resume) the location step follows.
 */
class BluetoothPromptFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bluetooth_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnOpenBluetooth.setOnClickListener {
            // The user comes back from the settings screen, so the check runs in onResume rather
            // than here.
            BluetoothCheckUtil.openBluetoothSetting()
        }
    }

    override fun onResume() {
        super.onResume()
        // Navigation happens only while this fragment is the current destination, so a later
        // resume after the graph has moved on does not fire the action a second time.
        if (BluetoothCheckUtil.checkBluetoothIsOpen() &&
            findNavController().currentDestination?.id == R.id.BluetoothPromptFragment
        ) {
            findNavController().navigate(BluetoothPromptFragmentDirections.actionBluetoothPromptFragmentToLocationPromptFragment())
        }
    }
}
