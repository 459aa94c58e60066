package com.lanlatra.basic.config;

/**
 * The servers' hosts. Each is a setting: the system property of its name, read on every call, so
 * a run or a test points it at another host at once.
 */
public class AppConfig {

    /**
     * The backup hosts, or null for none.
     */
    public static String baseBackupUrl = System.getProperty("app.baseBackupUrl");
    public static String apiBackupUrl = System.getProperty("app.apiBackupUrl");
    /**
     * Set once a request has gone to a backup host.
     */
    public static boolean baseBackupUsed;
    public static boolean apiBackupUsed;

    private static String host(String name) {
        return System.getProperty(name, "http://localhost:8080");
    }

    public static String getStaticHost() {
        return host("app.staticHost");
    }

    public static String getApiHost() {
        return host("app.apiHost");
    }

    public static String getApiUrl() {
        return getApiHost();
    }

    public static String getBackupApiHost() {
        return apiBackupUrl;
    }

    public static String getBaseUrl() {
        return host("app.baseUrl");
    }

    public static String getNoTimeSyncUrl() {
        return host("app.noTimeSyncUrl");
    }
}
