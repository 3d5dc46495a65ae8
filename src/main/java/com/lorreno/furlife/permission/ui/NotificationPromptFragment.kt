/*
 * Last step of the permission prompt. A button opens the app's notification settings, and each
 * resume finishes the host activity once notifications are enabled.
 */
package com.lorreno.furlife.permission.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.lorreno.furlife.R
import com.lorreno.furlife.permission.util.NotificationCheckUtil

import kotlinx.android.synthetic.main.fragment_notification_prompt.*

/**
 * The last step: asks for notifications (the alarms are notices); once they are on the prompt
 * closes.
 */
class NotificationPromptFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Notifications are turned on in the system settings, so the result is seen only on the
        // next resume.
        btnOpenNotification.setOnClickListener {
            NotificationCheckUtil.openNotificationSetting()
        }
    }

    override fun onResume() {
        super.onResume()
        // activity is null once the fragment is detached, and then nothing happens. Under
        // PermissionPromptActivity, finish also sets its RESULT_OK answer.
        if (NotificationCheckUtil.checkNotificationIsOpen()) {
            activity?.finish()
        }
    }
}
