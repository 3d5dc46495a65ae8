package com.lorreno.furlife.permission.ui

import activitystarter.MakeActivityStarter

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.lorreno.furlife.R
import com.lorreno.furlife.permission.util.PermissionsAndSwitchUtil
import com.lorreno.furlife.widget.initCommonToolbar

/**
 * Walks the user through what the BLE scan needs: Bluetooth, then location (permission and high
 * accuracy), then notifications (graph nav_permission_prompt). Each step moves on by itself once
 * its switch is on; after the last one the screen closes.
 *
 * Whichever way it closes, it answers RESULT_OK with [EXTRA_HAS_PERMISSIONS]: whether everything
 * is on now.
 */
@MakeActivityStarter
class PermissionPromptActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_prompt)
        initCommonToolbar()
        setTitle(R.string.permission_prompt_title)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up closes the whole prompt rather than going back one step in the graph.
        finish()
        return true
    }

    override fun finish() {
        // The result is set here and not on each exit path, so every way of closing answers. The
        // switch state is read at that moment.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra(EXTRA_HAS_PERMISSIONS, PermissionsAndSwitchUtil.isAllPermissionAndSwitchOpen())
        )
        super.finish()
    }

    companion object {
        const val EXTRA_HAS_PERMISSIONS = "has_permissions"
    }
}
