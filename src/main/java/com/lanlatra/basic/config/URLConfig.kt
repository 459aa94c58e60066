/*
 * Builds server base URLs by adding fixed version paths to hosts from AppConfig. Each getter reads
 * the host on every access, so a changed host takes effect at once.
 */
package com.lanlatra.basic.config

import androidx.annotation.Keep

class URLConfig {

    companion object {
        private val apiV1Path = "/api/v1/"
        private val apiV2Path = "/api/v2/"
        private val apiV3Path = "/api/v3/"
        private val apiV21Path = "/api/v2-1/"

        val staticUrl: String
            get() = AppConfig.getStaticHost() + "/static/"

        val apiV1Url: String
            get() = AppConfig.getApiHost() + apiV1Path

        val apiV21Url: String
            get() = AppConfig.getApiHost() + apiV21Path

        val apiV1BackupUrl: String
            get() = AppConfig.getBackupApiHost() + apiV1Path

        @JvmStatic
        @get:Keep
        val URL_API_V2: String
            get() = AppConfig.getApiHost() + apiV2Path

        @JvmStatic
        @get:Keep
        val URL_API_V3: String
            get() = AppConfig.getApiHost() + apiV3Path
    }
}
