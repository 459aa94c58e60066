/*
 * Turns a broadcast into a download followed by an install. createIntent() packs a download URL
 * and an optional AdInfo into an intent aimed at the host package. onReceive() unpacks them and
 * hands them to AdDownloader, then passes the finished APK to ApkInstaller together with the
 * application context.
 */
package com.syrator.sdk.download2;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrator.sdk.AdManager;
import com.syrator.sdk.model.AdInfo;
import com.syrator.sdk.utils.ApkInstaller;

import java.io.File;

public class NotificationReceiver extends BroadcastReceiver {

    private static String actionHandle = "com.syrator.action.HANDLE_NOTIFICATION";
    private static String urlExtraKey = "PARAM_DOWNLOAD_URL";
    private static String adExtraKey = "PARAM_AD";

    /**
     * The extras written here use the same keys that onReceive() reads. A null ad is left out and
     * arrives as null.
     */
    public static Intent createIntent(String downloadUrl, AdInfo ad){
        Intent intent = new Intent(actionHandle);
        intent.putExtra(urlExtraKey, downloadUrl);
        if(ad != null){
            intent.putExtra(adExtraKey, ad);
        }
        // deliver only to the host app
        intent.setPackage(AdManager.getInstance().packageName);
        return intent;
    }

    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        if(ctx == null){
            return;
        }
        try{
            // The application context is captured up front because the install runs later, inside
            // the download callback.
            final Application application = (Application)ctx.getApplicationContext();
            final String downloadUrl = intent.getStringExtra(urlExtraKey);
            final AdInfo ad = (AdInfo)intent.getSerializableExtra(adExtraKey);

            // Intents without a URL are dropped before any download starts.
            if(downloadUrl == null){
                return;
            }

            // Progress updates are ignored and only completion leads to an install. Any exception
            // thrown while setting this up is printed and swallowed.
            AdDownloader.download(ctx, downloadUrl, ad, false, new AdDownloader.DownloadCallback() {
                @Override
                public void onDownloaded(File apk) {
                    ApkInstaller.install(application, apk);
                }

                @Override
                public void onProgress(int percent) {

                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

}
