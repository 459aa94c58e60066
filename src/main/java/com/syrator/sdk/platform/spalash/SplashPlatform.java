/*
 * An ad network adapter shows a splash ad from the given app and code ids inside the container
 * view, with the AdCallback that receives the ad's events.
 */
package com.syrator.sdk.platform.spalash;

import android.app.Activity;
import android.view.ViewGroup;

import com.syrator.sdk.listener.AdCallback;

import org.json.JSONArray;

/**
 * An ad network that shows splash ads.
 */
public interface SplashPlatform {
    void showSplash(Activity activity, ViewGroup containerView, String appId, String codeId,
                    int timeout, String userId, JSONArray ext, int showDislike, AdCallback listener);
}
