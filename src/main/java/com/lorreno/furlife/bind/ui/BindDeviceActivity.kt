package com.lorreno.furlife.bind.ui

import activitystarter.MakeActivityStarter

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController

import com.lorreno.furlife.R
import com.lorreno.furlife.widget.initCommonToolbar

/**
 * Hosts the add-device flow (navigation graph nav_bind, starting at AddDeviceFragment). The bind
 * screens share SharedDeviceVM through this activity.
 */
@MakeActivityStarter
class BindDeviceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_device)
        initCommonToolbar()
    }

    /**
     * Up goes back through the graph; at its start it leaves the flow.
     */
    override fun onSupportNavigateUp(): Boolean {
        // navigateUp returns false at the graph's start destination, and then the activity itself
        // closes.
        if (!findNavController(R.id.bindNavHostFragment).navigateUp()) {
            finish()
        }
        // Always true, because the up action is handled either way.
        return true
    }
}
