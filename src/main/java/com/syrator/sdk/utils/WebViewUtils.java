package com.syrator.sdk.utils;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syrator.sdk.download2.AdDownloader;
import com.syrator.sdk.model.AdInfo;

import java.io.File;

public class WebViewUtils {

    /**
     * Handles the links that leave the WebView: an app link (a scheme other than http and https)
     * opens its app, and an APK is downloaded and installed. Returns true for those.
     */
    public static boolean handleUrl(Context context, String url, AdInfo ad) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                Logger.log("WebViewUtils", "no app for " + url);
            }
            return true;
        }
        String path = uri.getPath();
        if (path != null && path.toLowerCase().endsWith(".apk")) {
            final Application application = (Application) context.getApplicationContext();
            AdDownloader.download(context, url, ad, true, new AdDownloader.DownloadCallback() {
                @Override
                public void onDownloaded(File apk) {
                    ApkInstaller.install(application, apk);
                }

                @Override
                public void onProgress(int percent) {
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Releases the WebView: off its parent, stopped and destroyed.
     */
    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }
}
