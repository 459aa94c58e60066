/*
 * Registers AppAuthListener in ServiceLocator as the AuthListener, replacing any listener
 * registered there before.
 */
package com.lanlatra.basic.app

import app.account.auth.AppAuthListener
import app.account.auth.AuthListener
import framework.service.core.locator.ServiceLocator

/**
 * Services of the main process.
 */
object MainProcessInitializer {
    fun init(app: App) {
        ServiceLocator.getInstance().register(AuthListener::class.java, AppAuthListener())
    }
}
