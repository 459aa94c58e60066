package com.csh.ad.sdk;

import android.content.Context;

/**
 * Stand-in for the ad network com.csh.ad.sdk, which is not served: see README. It keeps the app id
 * that the network was started with.
 */
public class CshSDK {

    private static String appId;

    public static void init(Context context, String appId) {
        CshSDK.appId = appId;
    }

    public static boolean isInitialised() {
        return appId != null;
    }
}
