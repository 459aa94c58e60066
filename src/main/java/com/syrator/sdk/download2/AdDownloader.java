/*
 * Fetches an APK through OkHttp in the background and streams it into a file named after the URL's
 * last path segment. Progress and completion reach the caller on the main thread through a
 * Handler. When notify is set, a notification keyed by the URL's hash mirrors the progress bar.
 * Network and HTTP failures are only logged, so in those cases the callback never fires.
 */
package com.syrator.sdk.download2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.syrator.sdk.AdManager;
import com.syrator.sdk.R;
import com.syrator.sdk.model.AdInfo;
import com.syrator.sdk.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an ad's APK into the app's files (syrator_apk/), in the background. The ad joins
 * AdManager.downloadingAds, unless it holds the same ad (packageName and title), so that the
 * install of its app is reported once.
 */
public class AdDownloader {

    /**
     * One client serves every download, sharing its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String CHANNEL = "syrator_download";

    /**
     * Called on the main thread.
     */
    public interface DownloadCallback {
        void onDownloaded(File apk);

        void onProgress(int percent);
    }

    /**
     * With notify, a notification shows the download's progress; its tap sends
     * NotificationReceiver's broadcast, which downloads the APK again and installs it.
     */
    public static void download(Context ctx, String url, AdInfo ad, boolean notify,
                                final DownloadCallback callback) {
        final NotificationManager manager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder notification =
                notify ? notification(ctx, manager, url, ad) : null;
        File dir = new File(ctx.getFilesDir(), "syrator_apk");
        // Two URLs with the same last path segment write the same file, and the later download
        // overwrites the earlier one.
        final File apk = new File(dir, Uri.parse(url).getLastPathSegment());
        // Titles are compared with Objects.equals, so a null title matches only another null
        // title.
        if (ad != null && AdManager.getInstance().downloadingAds.stream().noneMatch(held ->
                held.packageName.equals(ad.packageName) && Objects.equals(held.title, ad.title))) {
            AdManager.getInstance().downloadingAds.add(ad);
        }
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged: neither DownloadCallback method is called, and any notification
                // keeps its last progress.
                Logger.log("AdDownloader", "failed " + url + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the body on every exit, including the early return below, releases the
                // connection.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        Logger.log("AdDownloader", "failed " + url + ": " + response.code());
                        return;
                    }
                    dir.mkdirs();
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // at 0.
                    long total = body.contentLength();
                    long done = 0;
                    // Starting at -1 makes the first percentage, even 0, count as a change.
                    int reported = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream();
                         OutputStream out = Files.newOutputStream(apk.toPath())) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Multiplying before dividing keeps precision: 1,234,567 of 2,000,000
                            // bytes gives 123,456,700 / 2,000,000 = 61.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only on a change sends one update per percentage step, not
                            // one per 8 KB chunk.
                            if (percent != reported) {
                                reported = percent;
                                MAIN.post(() -> {
                                    callback.onProgress(percent);
                                    if (notification != null) {
                                        // The id is the URL's hash, the same number the tap intent
                                        // uses as its request code, so the updates replace a
                                        // single notification per URL.
                                        manager.notify(url.hashCode(),
                                                notification.setProgress(100, percent, false).build());
                                    }
                                });
                            }
                        }
                    }
                    // Runs after the inner try has closed the file and after every queued progress
                    // post, since one Handler runs its posts in order.
                    MAIN.post(() -> callback.onDownloaded(apk));
                }
            }
        });
    }

    private static NotificationCompat.Builder notification(Context ctx, NotificationManager manager,
                                                           String url, AdInfo ad) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    ctx.getString(R.string.syrator_download), NotificationManager.IMPORTANCE_LOW));
        }
        // FLAG_UPDATE_CURRENT gives the existing PendingIntent for this URL the newest extras;
        // FLAG_IMMUTABLE is required from Android 12.
        return new NotificationCompat.Builder(ctx, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(ad != null ? ad.title : null)
                .setContentIntent(PendingIntent.getBroadcast(ctx, url.hashCode(),
                        NotificationReceiver.createIntent(url, ad),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
