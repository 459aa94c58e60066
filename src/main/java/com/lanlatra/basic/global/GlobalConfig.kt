package com.lanlatra.basic.global

import com.lanlatra.basic.app.App
import com.lanlatra.video.R

/**
 * The app's identity towards the servers, from its settings (res/values/config.xml).
 */
object GlobalConfig {
    val appId: String
        get() = App.getInstance().getString(R.string.app_id)

    val platformId: String
        get() = App.getInstance().getString(R.string.platform_id)
}
