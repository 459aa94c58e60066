package com.syrator.sdk.download2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.syrator.sdk.AdManager;
import com.syrator.sdk.model.AdInfo;
import com.syrator.sdk.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an ad's APK into the app's files (syrator_apk/), in the background. The ad joins
 * AdManager.downloadingAds, so that the install of its app is reported.
 */
public class AdDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Called on the main thread.
     */
    public interface DownloadCallback {
        void onDownloaded(File apk);

        void onProgress(int percent);
    }

    /**
     * notify is taken for the callers' sake: this downloader reports only through the callback.
     */
    public static void download(Context ctx, String url, AdInfo ad, boolean notify,
                                final DownloadCallback callback) {
        File dir = new File(ctx.getFilesDir(), "syrator_apk");
        final File apk = new File(dir, Uri.parse(url).getLastPathSegment());
        if (ad != null) {
            AdManager.getInstance().downloadingAds.add(ad);
        }
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("AdDownloader", "failed " + url + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        Logger.log("AdDownloader", "failed " + url + ": " + response.code());
                        return;
                    }
                    dir.mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    int reported = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream();
                         OutputStream out = Files.newOutputStream(apk.toPath())) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != reported) {
                                reported = percent;
                                MAIN.post(() -> callback.onProgress(percent));
                            }
                        }
                    }
                    MAIN.post(() -> callback.onDownloaded(apk));
                }
            }
        });
    }
}
