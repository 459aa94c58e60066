package com.lanlatra.basic.app

import android.content.Context
import com.lanlatra.basic.util.Apps
import com.tencent.bugly.crashreport.CrashReport

/**
 * Crash reports are uploaded from the main process only.
 */
class CrashReportStrategy(context: Context) : CrashReport.UserStrategy(context) {
    init {
        isUploadProcess = Apps.isMainProcess(context)
    }
}
