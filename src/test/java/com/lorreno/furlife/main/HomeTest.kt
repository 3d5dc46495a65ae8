/*
 * Checks the home device list. After a pull to refresh, it must show devices from the test server
 * and a Tuya light, with one view holder kind per device type. A pull that fails must keep what is
 * already listed. pull calls the layout's refresh listener directly.
 */
package com.lorreno.furlife.main

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.loggedIn
import com.lorreno.furlife.bind.pairLight
import com.lorreno.furlife.device.ui.DeviceNoneFragment
import com.lorreno.furlife.smartlock.ServerKit
import org.junit.Assert.assertEquals
import org.junit.Test

class HomeTest : AppTest() {

    /** What the layout does when the user pulls the list down. */
    private fun pull(swipe: SwipeRefreshLayout) {
        // mListener is private, so reflection reaches the listener that the layout calls on a real
        // pull; the refreshing flag is left untouched.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun `the home list shows server devices and Tuya lights, a row per kind, after a pull`() {
        val token = loggedIn()
        val main = launch(MainActivity::class.java).get()
        // Waits for the empty-list screen first, so the devices bound below can arrive only by the
        // pull.
        waitFor {
            main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .any { it is DeviceNoneFragment && it.isResumed }
        }

        ServerKit.bind(token, "t1", "aabbccddee01", "Keys")
        ServerKit.bind(token, "l1", "aabbccddee02", "Door")
        // The tag pair is bound with both MACs joined by a comma, and also lists them one by one.
        ServerKit.bind(token, "tag", "aabbccddee03,aabbccddee04", "Buds", listOf("aabbccddee03", "aabbccddee04"))
        pairLight("lamp-1", timeoutMs = 10_000)

        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        pull(swipe)

        // Three server devices and one light make four rows.
        waitFor { main.findViewById<RecyclerView>(R.id.mainDeviceRV)?.adapter?.itemCount == 4 }
        val list = main.findViewById<RecyclerView>(R.id.mainDeviceRV)
        // View holders exist only for laid-out rows, so all four must be bound before their
        // classes are read.
        waitFor { (0 until 4).all { list.findViewHolderForAdapterPosition(it) != null } }
        assertEquals(
            setOf("KeyFinderVH", "SmartLockViewHolder", "HeadsetViewHolder", "BaseusLightViewHolder"),
            (0 until 4).map { list.findViewHolderForAdapterPosition(it)!!.javaClass.simpleName }.toSet()
        )
        assertEquals(false, swipe.isRefreshing)
    }

    @Test
    fun `a pull while the server can't be reached keeps the listed devices`() {
        val token = loggedIn()
        ServerKit.bind(token, "t1", "aabbccddee01", "Keys")
        val main = openHome()
        server.unavailable = true
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Set by hand, since pull leaves it alone; the test then waits for the app to clear it
        // after the failure.
        swipe.isRefreshing = true
        pull(swipe)
        waitFor { !swipe.isRefreshing }
        assertEquals(1, main.findViewById<RecyclerView>(R.id.mainDeviceRV).adapter!!.itemCount)
    }
}
