/*
 * Counts started activities to tell its listeners when the app comes to the foreground and goes to
 * the background. initialize registers a single instance with the Application, and get does the
 * same lazily.
 */
package com.sydeza.paperboy.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Tells its listeners when the app comes to the foreground (its first started activity) and when
 * it goes to the background (its last started activity stops).
 */
class AppLifecycleMonitor private constructor() : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onForeground()
        fun onBackground()
    }

    private val listeners = ArrayList<Listener>()
    private var startedCount = 0

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        // The old count is compared, so only the step from 0 to 1 notifies: A starts (0 to 1,
        // foreground), then B starts (1 to 2, nothing).
        if (startedCount++ == 0) listeners.forEach { it.onForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        // When B opens over A, B starts before A stops, so the count goes 1, 2, 1, and only a stop
        // that reaches 0 reports background.
        if (--startedCount == 0) listeners.forEach { it.onBackground() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private var instance: AppLifecycleMonitor? = null

        fun initialize(application: Application): AppLifecycleMonitor {
            if (instance == null) {
                instance = AppLifecycleMonitor()
                application.registerActivityLifecycleCallbacks(instance)
            }
            return instance!!
        }

        fun get(context: Context): AppLifecycleMonitor? {
            return instance ?: initialize(context.applicationContext as Application)
        }
    }
}
