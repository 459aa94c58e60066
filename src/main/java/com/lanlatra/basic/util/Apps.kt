/*
 * Static helpers, callable from Java, about the running app: whether this is the main process, its
 * version from PackageManager, the device's ANDROID_ID, and exiting the app. An absent version
 * name or id comes back as an empty string, not null.
 */
package com.lanlatra.basic.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Process
import android.provider.Settings
import com.lanlatra.basic.app.BaseApplication
import com.lanlatra.video.R

object Apps {

    /**
     * The main process is the one named after the package.
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        // runningAppProcesses may be null or may lack this pid. Either way the chain yields null,
        // which never equals the package name, so the result is false.
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName == context.packageName
    }

    private fun packageInfo(context: Context): PackageInfo =
        context.packageManager.getPackageInfo(context.packageName, 0)

    /**
     * Reads the deprecated int form of the version code.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int = packageInfo(context).versionCode

    @JvmStatic
    fun getVersionName(context: Context): String = packageInfo(context).versionName ?: ""

    /**
     * The device's ANDROID_ID.
     */
    @JvmStatic
    fun getDevicesId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getExitText(context: Context): String = context.getString(R.string.exit)

    /**
     * Finishes every activity, then ends the process.
     */
    @JvmStatic
    fun exitApp(activity: Activity) {
        (activity.application as BaseApplication).finishAll()
        Process.killProcess(Process.myPid())
    }
}
