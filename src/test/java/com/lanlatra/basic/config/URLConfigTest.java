/*
 * Plain JUnit test showing that URLConfig builds each URL from hosts read when it is called,
 * taking them from system properties and the static backup field in AppConfig. tearDown restores
 * those defaults.
 */
package com.lanlatra.basic.config;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.stream.Stream;

import okhttp3.HttpUrl;

public class URLConfigTest {

    @After
    public void clearHosts() {
        // System properties and the static field are shared by the whole JVM, so they are reset
        // after each test to keep later tests on the default hosts.
        System.clearProperty("app.staticHost");
        System.clearProperty("app.apiHost");
        AppConfig.apiBackupUrl = null;
    }

    @Test
    public void urlsFollowTheCurrentHosts() {
        // ApiInterceptor tells the base, API and no-time-sync requests apart by their host.
        assertEquals(3, Stream.of(AppConfig.getBaseUrl(), AppConfig.getApiHost(),
                        AppConfig.getNoTimeSyncUrl())
                .map(url -> HttpUrl.get(url).host()).distinct().count());
        // Each getter appends its own path to a host. The static getter uses the static host, and
        // the v1, v2-1, v2 and v3 getters use the API host, for example the API host plus
        // /api/v1/.
        System.setProperty("app.staticHost", "http://static.test");
        System.setProperty("app.apiHost", "http://api.test");
        AppConfig.apiBackupUrl = "http://backup.test";
        assertEquals("http://static.test/static/", URLConfig.Companion.getStaticUrl());
        assertEquals("http://api.test/api/v1/", URLConfig.Companion.getApiV1Url());
        assertEquals("http://api.test/api/v2-1/", URLConfig.Companion.getApiV21Url());
        assertEquals("http://backup.test/api/v1/", URLConfig.Companion.getApiV1BackupUrl());
        assertEquals("http://api.test/api/v2/", URLConfig.getURL_API_V2());
        assertEquals("http://api.test/api/v3/", URLConfig.getURL_API_V3());

        // Changing the property afterwards changes both getters, so no URL is cached from its
        // first use.
        System.setProperty("app.apiHost", "http://other.test");
        assertEquals("http://other.test/api/v1/", URLConfig.Companion.getApiV1Url());
        assertEquals("http://other.test/api/v3/", URLConfig.getURL_API_V3());
    }
}
