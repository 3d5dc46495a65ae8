/*
 * Implements every Application.ActivityLifecycleCallbacks method with an empty body. A subclass
 * overrides only the callbacks it needs, and calling super from an override has no effect.
 */
package com.lorreno.usuallib

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 没有任何变化的 Activity Lifecycle 简单实装
 */
open class SimpleActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * The activity and bundle parameters are nullable, so overrides should check for null, as
     * ActivityExt does before storing an activity.
     */
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

}
