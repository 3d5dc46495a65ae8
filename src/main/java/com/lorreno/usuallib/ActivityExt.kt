/*
 * Tracks the activity currently in the foreground. init registers callbacks that record each
 * resumed activity and clear the record when that same activity pauses, and getTopActivity reads
 * it.
 */
package com.lorreno.usuallib

import android.app.Activity
import android.app.Application
import java.lang.ref.WeakReference

/**
 * 通过 [Application.ActivityLifecycleCallbacks] 来实装一个 topActivity
 */

object ActivityExt {

    /**
     * This is a weak reference, so the record never keeps a finished activity alive.
     */
    private var activityRef: WeakReference<Activity>? = null

    fun init(context: Application) {
        context.registerActivityLifecycleCallbacks(object : SimpleActivityLifecycleCallbacks() {

            override fun onActivityResumed(activity: Activity?) {
                super.onActivityResumed(activity)
                if (activity != null) {
                    activityRef = WeakReference(activity)
                }
            }

            override fun onActivityPaused(activity: Activity?) {
                super.onActivityPaused(activity)
                // Compares against the recorded activity so that a pause from a different activity
                // cannot clear a newer record.
                if (activityRef?.get()?.equals(activity) == true) {
                    activityRef = null
                }
            }

        })
    }

    /**
     * Returns null before init, between a pause and the next resume, or once the activity has been
     * garbage collected.
     */
    fun getTopActivity(): Activity? {
        return activityRef?.get()
    }

}
