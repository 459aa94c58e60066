/*
 * Finds the Activity under a Context by unwrapping ContextWrapper layers, such as the themed
 * context a dialog holds.
 */
package com.lanlatra.basic.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtils {

    /**
     * The activity that context is or wraps, or null.
     */
    public static Activity findActivity(Context context) {
        // A null context, or one that is not a ContextWrapper, ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
