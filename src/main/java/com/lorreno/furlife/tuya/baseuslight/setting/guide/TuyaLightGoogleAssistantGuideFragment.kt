package com.lorreno.furlife.tuya.baseuslight.setting.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorreno.furlife.R

/**
 * A plain page of instructions for linking the light with a voice assistant.
 */
class TuyaLightGoogleAssistantGuideFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.tuya_light_google_assistant_guide_fragment, container, false)
    }
}
