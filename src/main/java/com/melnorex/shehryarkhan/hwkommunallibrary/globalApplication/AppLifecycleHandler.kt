package com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log

/**
 * This class helps us to detect application on background or foreground state and reports it to the
 * [LifeCycleDelegate]. The background state is detected through [ComponentCallbacks2.onTrimMemory].
 * [ComponentCallbacks2.onLowMemory] is deprecated and not recommended to use.
 */
class AppLifecycleHandler(private val lifeCycleDelegate: LifeCycleDelegate) :
    Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Starts false so that the first resume after launch reports foreground once. Only the
     * UI_HIDDEN trim below sets it back to false.
     */
    private var appInForeground = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        // when system configuration has changed,
        // don't need here.
    }

    override fun onLowMemory() {
        // This callback is deprecated and may not be called, use onTrimMemory instead.
    }

    // as app goes background, OS send this trim level request to clean app data cache/memory
    override fun onTrimMemory(level: Int) {
        // TRIM_MEMORY_UI_HIDDEN arrives once no UI of the process is visible. Other trim levels
        // are ignored, so memory pressure while visible never reports background.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            appInForeground = false
            // callback
            lifeCycleDelegate.onAppBackgrounded()
        }
    }

    override fun onActivityPaused(activity: Activity) { }

    override fun onActivityStarted(activity: Activity) { }

    override fun onActivityDestroyed(activity: Activity) { }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

    override fun onActivityStopped(activity: Activity) { }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }

    // as app goes foreground, call a listener
    override fun onActivityResumed(activity: Activity) {
        Log.e("onActivityResumed", "call")
        // Moving between activities resumes each one, so this guard fires foreground only after a
        // background report.
        if (!appInForeground) {
            appInForeground = true
            // callback
            lifeCycleDelegate.onAppForegrounded()
        }
    }
}
