/*
 * Shows one light's detail screen: three swipeable tabs (colour, effect, scene), a power switch, a
 * brightness bar and a cover shown while the device is disconnected. It acts as the view for a
 * presenter built from the navigation argument's device id. onViewCreated creates the presenter
 * and gets the activity-scoped shared view model before initView wires the pager, tabs and edit
 * toggle, so both exist before any click can reach them. The presenter calls the render methods
 * back, and each render rebinds listeners that send commands through the presenter. Edit mode is
 * published through the shared view model and locks swiping and tab switching.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.detail.mvp.BaseusLightDetailsPresenter
import com.lorreno.furlife.tuya.baseuslight.detail.mvp.IBaseusLightDetailsPresenter
import com.lorreno.furlife.tuya.baseuslight.detail.mvp.IBaseusLightDetailsView
import com.lorreno.furlife.tuya.baseuslight.detail.viewmodel.EditStatus
import com.lorreno.furlife.tuya.baseuslight.detail.viewmodel.SharedLightSettingVM
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.usuallib.gms.isChineseUser
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent

import kotlinx.android.synthetic.main.baseus_light_detail_fragment.*

import org.jetbrains.anko.setImageResource
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.setTextResource

class LightDetailsMainFragment : Fragment(), IBaseusLightDetailsView {

    private lateinit var presenter: IBaseusLightDetailsPresenter
    private val args: LightDetailsMainFragmentArgs by navArgs()

    /**
     * Indexed by pager position in the mediator below, so the order must match the position
     * mapping in createFragment.
     */
    private val titleRes = mutableListOf(R.string.light_colour, R.string.light_effect, R.string.light_scene)

    private lateinit var adapter: FragmentStateAdapter

    private lateinit var sharedLightSettingVM: SharedLightSettingVM

    companion object {
        const val LABEL = "LightDetailsMainFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.baseus_light_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deviceId = args.deviceId
        presenter = BaseusLightDetailsPresenter(deviceId, this)
        // The view model is scoped to the activity, so the tab fragments that fetch it from the
        // same activity share this instance. Without an attached activity the screen cannot work,
        // so it fails fast.
        activity?.apply {
            sharedLightSettingVM = ViewModelProviders.of(this).get(SharedLightSettingVM::class.java)
        } ?: run {
            throw Exception("Invalid Activity")
        }
        initView()
    }


    private fun initView() {
        initViewPager()
        tvEdit.setOnClickListener {
            // The current mode is read from the button's own label, so the label and the mode flip
            // together on each tap.
            if(tvEdit.text == getString(R.string.edit)) {
                tvEdit.setTextResource(R.string.complete)
                performStartEdit()
            } else {
                tvEdit.setTextResource(R.string.edit)
                performCompleteEdit()
            }
        }
    }

    private fun performCompleteEdit() {
        viewPager.isUserInputEnabled = true
        sharedLightSettingVM.updateEditStatus(EditStatus.COMPLETE)
        bottomLayout.visibility = View.VISIBLE
        coverTabView.visibility = View.GONE
    }

    private fun performStartEdit() {
        // Only swiping is disabled here; taps on the tabs are blocked by the cover view made
        // visible below.
        viewPager.isUserInputEnabled = false
        tabLayout.isClickable = true
        sharedLightSettingVM.updateEditStatus(EditStatus.EDITIMG)
        bottomLayout.visibility = View.GONE
        coverTabView.visibility = View.VISIBLE
        // swallow taps so the tabs underneath cannot be switched while editing
        coverTabView.setOnClickListener {}
    }

    private fun initViewPager() {
        // Passing this fragment makes the tab pages child fragments of it, so they follow this
        // fragment's lifecycle.
        adapter = object: FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return when(position) {
                    0 -> LightColourFragmentStarter.newInstance(args.deviceId)
                    1 -> LightEffectFragmentStarter.newInstance(args.deviceId)
                    else -> {
                        LightSceneFragmentStarter.newInstance(args.deviceId)
                    }
                }
            }

            override fun getItemCount(): Int {
                return 3
            }

        }

        viewPager.adapter = adapter

        tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Custom views are set by the mediator below; the type check skips any tab without
                // a TextView.
                tab?.customView.apply {
                    if(this is TextView) {
                        setTextColorResource(R.color.textPrimaryColor)
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                }

                // The edit button is hidden only on the scene tab (position 2) and shown on the
                // colour and effect tabs.
                showOrHideEdit(tab?.position == 2)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView.apply {
                    if(this is TextView) {
                        setTextColorResource(R.color.textMinorColor)
                        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }

            }

            override fun onTabReselected(tab: TabLayout.Tab?) { }

        })

        // attach() calls this once per page to build its tab. Example: position 1 gets a 16sp
        // label (18sp for Chinese users) showing the light_effect string.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val tv = TextView(this.context)
            tv.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                if (isChineseUser()) 18.0f else 16.0f
            )
            tab.customView = tv
            tv.text = getString(titleRes[position])
        }.attach()
    }

    private fun showOrHideEdit(hide: Boolean) {
        tvEdit.visibility = if(hide) View.GONE else View.VISIBLE
    }

    override fun renderConnectStatus(connected: Boolean) {
        if(connected) {
            // While the cover is shown, its empty click listener consumes taps so the controls
            // beneath cannot be used.
            coverView.visibility = View.GONE
        } else {
            coverView.visibility = View.VISIBLE
            // swallow taps while the device is disconnected
            coverView.setOnClickListener { }
        }
    }

    override fun renderLightStatus(isOpen: Boolean) {
        if (isOpen) {
            imgLightSwitch.setImageResource(R.drawable.ic_light_on)

            // The listener is replaced on each render, so a tap always sends the opposite of the
            // last reported state. A waiting transformer is composed into the call, and the call
            // is disposed when the fragment reaches ON_STOP.
            imgLightSwitch.setOnClickListener {
                Transformers.allowCancel(
                    presenter.setLightOff()
                        .compose(Transformers.waiting<Any>())
                        .bindUntilEvent(this@LightDetailsMainFragment, Lifecycle.Event.ON_STOP)
                ).subscribe()
            }

        } else {
            imgLightSwitch.setImageResource(R.drawable.ic_light_off)
            imgLightSwitch.setOnClickListener {
                Transformers.allowCancel(
                    presenter.setLightOn()
                        .compose(Transformers.waiting<Any>())
                        .bindUntilEvent(this@LightDetailsMainFragment, Lifecycle.Event.ON_STOP)
                ).subscribe()
            }
        }
    }

    override fun renderLightBrightness(brightness: Int) {
        // Values above 8 are ignored. Reported levels 1 to 8 map to bar progress 0 to 7. Example:
        // brightness 5 gives progress 4, and zero or a negative value gives 0.
        if (brightness > 8) return
        val mBrightness: Int = when {
            brightness > 0 -> {
                brightness - 1
            }
            else -> {
                0
            }
        }
        brightnessBar.setCurrentProgress(mBrightness)
        brightnessBar.setSeekChangedFinishCallback {
            Transformers.allowCancel(
                presenter.saveBrightness(it + 1)
                    .compose(Transformers.waiting<Any>())
                    .bindUntilEvent(this@LightDetailsMainFragment, Lifecycle.Event.ON_STOP)
            ).subscribe()
        }
    }

    override fun renderDeviceName(deviceName: String) {
        activity?.title = deviceName
    }

    override fun onStart() {
        super.onStart()
        // The presenter's start and stop calls follow the fragment's visible lifecycle, which
        // matches the ON_STOP binding used for commands.
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

}
