package com.lorreno.furlife

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/**
 * The app as it runs: HFApp with all its inits, its Retrofit client pointed at the stub server on
 * this machine through the furlife.server setting.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /** One server per sandbox, like Net.instance, so the two always agree. */
        val server: StubServer by lazy {
            StubServer.start(0).also { System.setProperty("furlife.server", it.baseUrl()) }
        }

        /** Before the first app of the class is made, so HFApp reads the setting. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            server
        }
    }

    @Before
    fun clearServer() {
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
        for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true)) {
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
        (owner.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    private val launched = mutableListOf<ActivityController<*>>()

    /**
     * The screens a test opened are closed, and the Rx threads end with their timers (the
     * reconnectors HFBle starts), so none runs into the next test's app start.
     */
    @After
    fun stopApp() {
        launched.forEach { runCatching { it.pause().stop().destroy() } }
        Schedulers.shutdown()
        Schedulers.start()
        stopKoin()
    }

    /** Runs the main looper until the condition holds, while io threads and the server work. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        (if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent))
            .setup().also { launched += it }

    /** The activity the app started last, or null. */
    fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity
}
