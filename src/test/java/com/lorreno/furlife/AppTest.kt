package com.lorreno.furlife

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.lorreno.furlife.account.IAccountBundle
import com.lorreno.furlife.api.ApiState
import com.lorreno.furlife.setting.devicesetting.data.DeviceSettingRepository
import com.yalantis.ucrop.UCrop
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.inject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/**
 * The app as it runs: HFApp with all its inits, its Retrofit client pointed at the stub server on
 * this machine through the furlife.server setting.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /** One server per sandbox, like Net.instance, so the two always agree. */
        val server: StubServer by lazy {
            // Port 0 lets the system pick a free port; its base URL is published as furlife.server
            // before any app reads the setting.
            StubServer.start(0).also { System.setProperty("furlife.server", it.baseUrl()) }
        }

        /** Before the first app of the class is made, so HFApp reads the setting. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Reading the lazy property is what starts the server; the value itself is not used
            // here.
            server
        }
    }

    @Before
    fun clearServer() {
        // The server object lives for the whole class, so each test empties it first.
        server.reset()
    }

    /**
     * What lifecycle-process's manifest provider does in a new process (Robolectric installs no
     * providers): ProcessLifecycleOwner follows the activities. It is one per sandbox, so first the
     * counts and state the last test left are cleared.
     */
    @Before
    fun processLifecycle() {
        val owner = ProcessLifecycleOwner.get()
        // Zero counters with both sent flags true is the state of a process in which no activity
        // has started yet.
        for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true)) {
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
        (owner.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
        // Installing the initializer registers ProcessLifecycleOwner's activity callbacks on the
        // current application.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    /**
     * Each test is a new start of the app, but the JVM keeps the app's process-wide singletons:
     * the settings screens' repository would still hold the device bundle of an earlier test, and
     * ApiState the account bundle of the first test whose app met a 401.
     */
    @Before
    fun freshProcess() {
        // With the static instance cleared, the repository is built anew on first use, holding
        // this test's device bundle.
        DeviceSettingRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // An unresolved Lazy from this test's Koin graph; copying its fields into the held
        // delegate makes ApiState resolve the bundle again on next read.
        val fresh = ApiState.inject<IAccountBundle>()
        // The backing field Kotlin makes for a `by` delegated property; it is read with a null
        // receiver, so it is static.
        val held = ApiState::class.java.getDeclaredField("accountBundle\$delegate").apply { isAccessible = true }.get(null)
        for (name in listOf("initializer", "_value")) {
            val field = held.javaClass.getDeclaredField(name).apply { isAccessible = true }
            field.set(held, field.get(fresh))
        }
    }

    /**
     * Every controller that launch made, so stopApp can close them all.
     */
    private val launched = mutableListOf<ActivityController<*>>()

    /**
     * The screens a test opened are closed, from whatever state the test left them in, and the Rx
     * threads end with their timers (the reconnectors HFBle starts), so none runs into the next
     * test's app start.
     */
    @After
    fun stopApp() {
        // A screen the test already finished may throw on close; runCatching lets the remaining
        // screens still be closed.
        launched.forEach { runCatching { it.close() } }
        // Shutting down and restarting drops the scheduler threads together with their pending
        // timed tasks.
        Schedulers.shutdown()
        Schedulers.start()
        // The next test's app start makes a new Koin graph, and Koin refuses to start while one is
        // still running.
        stopKoin()
    }

    /** Runs the main looper until the condition holds, while io threads and the server work. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // The condition is checked before the deadline, so one that already holds passes even with
        // a timeoutMs of 0.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The paused Robolectric main looper holds posted work, such as results delivered to
            // the main thread, until idled.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            // Gives background threads and the server time to progress between rounds.
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { launched += it }

    /** A screen [launch] opened is paused and resumed, as when the user looks at another app and comes back. */
    fun pauseAndResume(activity: Activity) {
        // Throws NoSuchElementException when the activity was not opened through launch.
        launched.first { it.get() === activity }.pause().resume()
    }

    /** The activity the app started last, or null. */
    fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

    /**
     * The intent that [activity] starts for a result next, once it has started one; with an [action]
     * (or activity class name), the first it starts for that.
     */
    fun startedForResult(activity: Activity, action: String? = null): Intent {
        var started: Intent? = null
        waitFor {
            // Drains the started-for-result queue until it is empty; intents that do not match are
            // discarded, and the next round polls again.
            generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }
                .firstOrNull { action == null || (it.action ?: it.component?.className) == action }
                ?.also { started = it } != null
        }
        // Not null here: waitFor returns only once started is set, and otherwise throws.
        return started!!
    }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The first row of the home list, once laid out. */
    fun MainActivity.firstRow(): View? =
        findViewById<RecyclerView>(R.id.mainDeviceRV)?.findViewHolderForAdapterPosition(0)?.itemView

    /** Opens the home list and waits until its first row is [ready]. */
    fun openHome(ready: (View) -> Boolean = { true }): MainActivity {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val main = launch(MainActivity::class.java).get()
        // ready is asked only once a first row exists; until then the comparison with true is
        // false.
        waitFor { main.firstRow()?.let(ready) == true }
        return main
    }

    /** Taps the first home row once it is [ready]; returns the intent the row started. */
    fun tapHomeRow(ready: (View) -> Boolean = { true }): Intent {
        val main = openHome(ready)
        // Drains intents started while the home screen opened, so the one read after the click is
        // the row's.
        while (main.nextStarted() != null) Unit
        main.firstRow()!!.performClick()
        return main.nextStarted()!!
    }

    /**
     * On a device's settings screen: taps the avatar, takes the album in the source dialog, answers
     * the album's pick with [photo] and the crop screen with [png], written where it asks, as it does.
     */
    fun pickAvatar(settings: Activity, photo: Uri, png: ByteArray) {
        settings.findViewById<View>(R.id.deviceAvatarView).performClick()
        // The avatar click shows a MaterialDialog list of sources; position 1 is the album.
        val sources = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        // The list's rows are laid out asynchronously; a click on a row with no view holder yet
        // would fail.
        waitFor { sources.findViewHolderForAdapterPosition(1) != null }
        sources.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // album
        val pick = startedForResult(settings)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, Intent().setData(photo))
        val crop = startedForResult(settings)
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.component?.className) // by name: the class needs the old support library
        val cropped = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        File(cropped.path!!).writeBytes(png) // what the crop screen writes
        // The result hands the same output Uri back, now pointing at the written bytes.
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
    }
}
