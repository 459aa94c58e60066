package com.lanlatra.basic.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object Apps {

    /**
     * The main process is the one named after the package.
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName == context.packageName
    }
}
