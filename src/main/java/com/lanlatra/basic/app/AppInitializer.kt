/*
 * Runs the one-time SDK setup once the stored user_agreement value in MMKV is at least 1. SdkSetup
 * and MainProcessInitializer run only in the main process, and crash reporting and ThirdPartySdk
 * run in every process.
 */
package com.lanlatra.basic.app

import android.content.Context
import android.util.Log
import com.lanlatra.basic.util.Apps
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import thirdparty.sdk.core.ThirdPartySdk

// 接入第三方在这
class AppInitializer {
    companion object {

        @Volatile
        private var isInitialized: Boolean = false

        private fun doInit(context: Context) {
            Log.i("ThirtyInitializer", "init")
            if (Apps.isMainProcess(context)) {
                App.getApp().let {
                    com.lanlatra.basic.sdk.SdkSetup.init(it)
                    MainProcessInitializer.init(it)
                }
            }
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, CrashReportStrategy(context))
            ThirdPartySdk.init(context, false)
        }

        // 已同意用户协议后才初始化
        @JvmStatic
        fun initIfAgreed(context: Context) {
            // Double-checked on a volatile flag that is set only after doInit returns. A call made
            // before agreement, or one where doInit throws, leaves the flag false, so a later call
            // tries again.
            if (!isInitialized) {
                synchronized(this) {
                    if (!isInitialized) {
                        if (MMKV.defaultMMKV().decodeInt("user_agreement", 0) >= 1) {
                            doInit(context)
                            isInitialized = true
                        }
                    }
                }
            }
        }
    }
}
