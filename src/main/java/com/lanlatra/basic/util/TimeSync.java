package com.lanlatra.basic.util;

/**
 * The server's clock, kept as its offset to the local one.
 */
public class TimeSync {

    private static volatile long offset;

    public static void setServerTime(long serverTimeMillis) {
        offset = serverTimeMillis - System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }
}
