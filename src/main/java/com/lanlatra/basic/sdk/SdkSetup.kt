package com.lanlatra.basic.sdk

import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.app.App

/**
 * SDKs of the main process.
 */
object SdkSetup {
    fun init(app: App) {
        ARouter.init(app)
    }
}
