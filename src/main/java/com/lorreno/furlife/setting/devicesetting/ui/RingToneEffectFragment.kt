/*
 * Builds one row per value of RingToneEffect, keyed by the effect in itemViews, so a tap can
 * recheck every row and move the horn to the one that plays. The chosen effect is stored and read
 * per device id, which is looked up from the mac the host gave in onAttach. mediaPlayer holds at
 * most one player: each new play releases the old one first, and onPause releases it too.
 */
package com.lorreno.furlife.setting.devicesetting.ui

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.setting.devicesetting.data.RingToneEffect
import com.lorreno.furlife.setting.devicesetting.ui.widget.RingToneEffectItemView
import kotlinx.android.synthetic.main.fragment_ring_tone_effect.*
import org.koin.android.ext.android.inject

/**
 * Lists the ring tones; a tap keeps the choice for the device and plays the tone once, with the
 * horn shown on the row while it plays.
 */
class RingToneEffectFragment : Fragment() {

    private val deviceBundle: IDeviceBundle by inject()

    /**
     * Stays null when the host does not implement IDeviceSettingView; onViewCreated then builds no
     * rows.
     */
    private var mac: String? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Lets selection and playback reach each row by its effect without walking the layout's
     * children.
     */
    private val itemViews = mutableMapOf<RingToneEffect, RingToneEffectItemView>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? IDeviceSettingView)?.let { mac = it.getDeviceMac() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ring_tone_effect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(R.string.ring_tone_effect)

        // Without a mac the title is set but the list stays empty and no tap handlers exist.
        val mac = mac ?: return
        // The device id, not the mac, is the key under which the chosen effect is stored and read.
        val deviceId = deviceBundle.currentDevice(mac).deviceId
        val usingRingToneEffect = RingToneEffect.getUsingRingToneEffect(deviceId)

        // Cleared before rebuilding so a recreated view does not keep rows that belong to the old
        // view.
        itemViews.clear()
        RingToneEffect.values().forEach { ringToneEffect ->
            val itemView = RingToneEffectItemView(requireContext()).apply {
                setTitle(getString(ringToneEffect.titleRes))
                setChecked(ringToneEffect == usingRingToneEffect)
                hideHorn()
                setOnClickListener {
                    selectRingToneEffect(deviceId, ringToneEffect)
                }
            }
            itemViews[ringToneEffect] = itemView
            ringToneEffectLayout.addView(itemView)
        }
    }

    private fun selectRingToneEffect(deviceId: String, ringToneEffect: RingToneEffect) {
        RingToneEffect.setUsingRingToneEffect(deviceId, ringToneEffect)
        // Each row is compared with the tapped effect, so exactly the tapped row ends up checked,
        // and every horn is hidden before the new tone starts.
        itemViews.forEach { (effect, itemView) ->
            itemView.setChecked(effect == ringToneEffect)
            itemView.hideHorn()
        }
        playRingToneEffect(ringToneEffect)
    }

    private fun playRingToneEffect(ringToneEffect: RingToneEffect) {
        // A tap while another tone plays cuts that tone off, so two sounds never overlap.
        stopRingToneEffect()
        // create gives null when the sound cannot be played; the choice is kept all the same.
        mediaPlayer = MediaPlayer.create(context, ringToneEffect.soundRes)?.apply {
            // The completion listener hides the horn on this effect's row only; a tone cut off by
            // stopRingToneEffect has its horn hidden there instead.
            setOnCompletionListener { itemViews[ringToneEffect]?.hideHorn() }
            itemViews[ringToneEffect]?.showHorn()
            start()
        }
    }

    private fun stopRingToneEffect() {
        mediaPlayer?.release()
        // Nulling the field keeps a later stop from releasing the same player a second time.
        mediaPlayer = null
        itemViews.values.forEach { it.hideHorn() }
    }

    /**
     * Stops the sound and hides the horns when the screen goes to the background.
     */
    override fun onPause() {
        super.onPause()
        stopRingToneEffect()
    }
}
