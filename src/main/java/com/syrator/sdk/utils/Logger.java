/*
 * Writes SDK messages to logcat at debug level under the given tag.
 */
package com.syrator.sdk.utils;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
