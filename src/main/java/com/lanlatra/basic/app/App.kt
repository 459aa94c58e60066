/*
 * The Application subclass: its companion gives static callers the running instance and its
 * resumed activity, and onCreate starts the shared services.
 */
package com.lanlatra.basic.app

import android.app.Activity
import com.tencent.mmkv.MMKV

class App : BaseApplication() {

    companion object {
        @JvmStatic
        fun getInstance(): App = BaseApplication.getInstance() as App

        @JvmStatic
        fun getApp(): App = getInstance()

        /**
         * The resumed activity, or null while none is.
         */
        @JvmStatic
        fun getTopActivity(): Activity? = getInstance().currentActivity
    }

    override fun onCreate() {
        super.onCreate()
        // MMKV has to be initialised before any defaultMMKV call, such as the token reads in User.
        MMKV.initialize(this)
        AppInitializer.initIfAgreed(this)
    }
}
