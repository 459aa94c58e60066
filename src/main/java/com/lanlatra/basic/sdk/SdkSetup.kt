package com.lanlatra.basic.sdk

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts
import com.lanlatra.basic.app.App
import com.lanlatra.basic.util.Apps

/**
 * SDKs of the main process.
 */
object SdkSetup {

    /**
     * The modules whose route classes arouter-compiler made: this app's and arouter-api's own.
     */
    private val routeModules = listOf("app", "arouterapi")

    fun init(app: App) {
        // With no Gradle plugin and no dex files to scan, ARouter finds the route classes in its
        // cache of the last scan, which stands while the app's version is unchanged.
        val routes = routeModules.flatMap { module ->
            listOf(Consts.SUFFIX_ROOT, Consts.SUFFIX_PROVIDERS).map { suffix ->
                Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + Consts.SDK_NAME + Consts.SEPARATOR +
                        suffix + Consts.SEPARATOR + module
            }
        }
        app.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
            .putString(Consts.LAST_VERSION_NAME, Apps.getVersionName(app))
            .putInt(Consts.LAST_VERSION_CODE, Apps.getVersionCode(app))
            .putStringSet(Consts.AROUTER_SP_KEY_MAP, routes.toSet())
            .apply()
        ARouter.init(app)
    }
}
