package com.lanlatra.basic.config;

/**
 * The servers' hosts. Each is a setting: the system property of its name, read on every call, so
 * a run or a test points it at another host at once. By default the base, API and no-time-sync
 * hosts are three loopback hosts of this machine: requests are told apart by their host.
 */
public class AppConfig {

    /**
     * The backup hosts, or null for none: read once, when the class loads.
     */
    public static String baseBackupUrl = System.getProperty("app.baseBackupUrl");
    public static String apiBackupUrl = System.getProperty("app.apiBackupUrl");
    /**
     * Set once a request has gone to a backup host.
     */
    public static boolean baseBackupUsed;
    public static boolean apiBackupUsed;

    private static String host(String name, String defaultHost) {
        return System.getProperty(name, defaultHost);
    }

    public static String getStaticHost() {
        return host("app.staticHost", "http://localhost:8080");
    }

    public static String getApiHost() {
        return host("app.apiHost", "http://127.0.0.1:8080");
    }

    public static String getApiUrl() {
        return getApiHost();
    }

    public static String getBackupApiHost() {
        return apiBackupUrl;
    }

    public static String getBaseUrl() {
        return host("app.baseUrl", "http://localhost:8080");
    }

    public static String getNoTimeSyncUrl() {
        return host("app.noTimeSyncUrl", "http://127.0.0.2:8080");
    }
}
