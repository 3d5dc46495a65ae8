/*
 * Shows the lock log for the lock whose MAC arrives as a launch argument. onCreate attaches an
 * empty list adapter to the RecyclerView. It then looks the device up in the injected device
 * bundle, asks its lockLastBundle for the logs through Transformers.asyncAndWaiting, and hands the
 * result to the adapter in one update. The subscription is tied to ON_DESTROY, so a result that
 * arrives after the page closes is dropped; a failure is only logged and leaves the list empty.
 */
package com.lorreno.furlife.smartlock.record

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.initCommonToolbar
import com.marcinmoskala.activitystarter.argExtra
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import org.koin.android.ext.android.inject

/**
 * The lock's log: time and user name of each lock and unlock, as the server lists them.
 */
@MakeActivityStarter
class SmartLockTimeHistoryActivity : AppCompatActivity() {

    /**
     * Filled from the intent extra that SmartLockTimeHistoryActivityStarter.getIntent and start
     * put there.
     */
    @Arg
    var mac: String by argExtra()
    private val deviceBundle: IDeviceBundle by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_lock_time_history)
        initCommonToolbar()
        setTitle(R.string.lock_history)

        // The adapter starts empty; the list fills only when the log request below succeeds.
        val adapter = LockHistoryAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.rvLockHistory)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // A device that is not a SmartLockDevice makes the cast throw inside flatMap, which RxJava
        // delivers to the error handler, so it is logged like a failed request.
        deviceBundle.find(mac)
            .flatMap { (it as SmartLockDevice).lockLastBundle.getLockLogs() }
            .compose(Transformers.asyncAndWaiting())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribe({ adapter.updateData(it) }, { Logger.e(it, "getLockLogs") })
    }

    /**
     * The toolbar's home arrow closes the page; other items fall through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
