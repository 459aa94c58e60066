/*
 * Sets the status bar colour of an activity's window from an ARGB int; this needs Android 5 or
 * later.
 */
package com.syrator.sdk.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * Colours the activity's status bar.
     */
    public static void applyStyle(Activity activity, int statusBarColor) {
        activity.getWindow().setStatusBarColor(statusBarColor);
    }
}
