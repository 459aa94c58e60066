package com.lanlatra.basic.app

/**
 * Services of the main process.
 */
object MainProcessInitializer {
    fun init(app: App) {
    }
}
