/*
 * Base Application that, in the main process only, uses lifecycle callbacks registered in onCreate
 * to track each created and not yet destroyed activity in creation order, along with the currently
 * resumed one. In other processes the list stays empty and currentActivity stays null. getInstance
 * works only after onCreate has set the instance.
 */
package com.lanlatra.basic.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.multidex.MultiDex
import com.lanlatra.basic.util.Apps
import com.lanlatra.basic.util.unsafeLazy
import java.lang.ref.WeakReference

abstract class BaseApplication : Application() {

    val isMainProcess: Boolean by unsafeLazy { Apps.isMainProcess(this) }
    /**
     * Held weakly, so it does not keep the activity from being collected.
     */
    private var resumedActivity: WeakReference<Activity>? = null
    val currentActivity: Activity?
        get() = resumedActivity?.get()
    private val activities = ArrayList<Activity>()

    companion object {
        private var instance: BaseApplication? = null

        @JvmStatic
        fun getInstance(): BaseApplication = instance!!
    }

    /**
     * Matches the exact class and not subclasses, and loops over an array copy, so the list may
     * change during the loop.
     */
    protected fun hasLiveActivity(clazz: Class<*>): Boolean {
        instance?.activities?.toTypedArray()?.forEach {
            if (it::class.java == clazz && !it.isFinishing) {
                return true
            }
        }
        return false
    }

    protected val firstActivity: Activity?
        get() {
            return instance?.activities?.toTypedArray()?.firstOrNull()
        }

    fun finishAll() {
        activities.forEach {
            it.finish()
        }
    }

    @CallSuper
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    @CallSuper
    override fun onCreate() {
        super.onCreate()
        instance = this

        if (isMainProcess) {
            registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // Cleared only when the paused activity is the tracked one, so a pause that arrives
            // after another activity's resume does not erase it.
            if (resumedActivity != null && resumedActivity?.get() == activity) {
                resumedActivity = null
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            resumedActivity = WeakReference(activity)
        }
    }
}
