/*
 * Hosts one child fragment chosen by how many devices exist: an empty-state fragment when there
 * are none and the device list otherwise. onActivityCreated subscribes to the device list stream
 * until ON_DESTROY, reduces each list to its size and swaps the child in the mainContainer view.
 * Children are tagged with the Tag entry name, so an existing instance is reused instead of
 * recreated.
 */
package com.lorreno.furlife.device.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.inject

class MainContainerFragment : Fragment() {

    companion object {
        fun newInstance(): MainContainerFragment {
            return MainContainerFragment()
        }
    }

    private val deviceBundle: IDeviceBundle by inject()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.main_container_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the count is used; every emission, even one with an unchanged count, runs a replace
        // transaction.
        deviceBundle.observeListAll()
            .observeOn(AndroidSchedulers.mainThread()).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .map { it.size }
            .subscribe { deviceCount ->
                showFragmentByDeviceCount(deviceCount)
            }
    }

    private fun showFragmentByDeviceCount(deviceCount: Int) {
        // E.g. a count of 0 picks DEVICE_NONE, and a count of 3 picks DEVICE_LIST.
        val tag = if (deviceCount == 0) Tag.DEVICE_NONE else Tag.DEVICE_LIST
        val fragment = findOrCreate(tag)
        // commitNowAllowingStateLoss runs the replace at once and does not throw if state was
        // already saved, but then the change is not kept in the saved state.
        childFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, fragment, tag.name)
            .commitNowAllowingStateLoss()

    }

    // Reuses the child fragment already registered under the tag, otherwise creates a new one
    private fun findOrCreate(tag: Tag): Fragment {
        return childFragmentManager.findFragmentByTag(tag.name) ?: if (tag == Tag.DEVICE_NONE) DeviceNoneFragmentStarter.newInstance() else DeviceListFragmentStarter.newInstance()
    }

    /**
     * Entry names serve as the fragment manager tags, so renaming an entry changes which fragment
     * findOrCreate finds.
     */
    enum class Tag {
        DEVICE_NONE,
        DEVICE_LIST
    }
}
