package com.syrator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlatra.basic.app.App;
import com.lanlatra.basic.app.AppInitializer;
import com.syrator.sdk.activity.TDWebViewActivity;
import com.syrator.sdk.download2.AdDownloader;
import com.syrator.sdk.download2.NotificationReceiver;
import com.syrator.sdk.model.AdInfo;
import com.syrator.sdk.receiver.ApplicationStatus7Receiver;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;
    private ShadowApplication shadowApp;
    private AdInfo ad;

    @Before
    public void setUp() throws IOException {
        MMKV.defaultMMKV().encode("user_agreement", 1);
        AppInitializer.initIfAgreed(App.getInstance());
        app = App.getInstance();
        shadowApp = shadowOf(app);
        server.start();
        System.setProperty("syrator.adServer", server.url("/ads").toString());
        ad = new AdInfo();
        ad.title = "An ad";
        ad.packageName = "com.example.game";
        ad.installReportUrls.add(server.url("/installed").toString());
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Runs the main looper until an activity is started, for at most five seconds.
     */
    private Intent awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowApp.getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Addressed to the receiver: Robolectric's manifest reader drops the filter's package scheme.
     */
    private Intent packageAdded(String packageName) {
        return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName))
                .setClass(app, ApplicationStatus7Receiver.class);
    }

    @Test
    public void webPageOpensWithTheAdAndHandsOnOtherLinks() throws Exception {
        TDWebViewActivity.open(app, "https://ads.test/landing", ad);
        Intent started = shadowApp.getNextStartedActivity();
        ActivityController<TDWebViewActivity> controller =
                Robolectric.buildActivity(TDWebViewActivity.class, started).setup();
        TDWebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.mWebView);
        assertEquals("An ad", ((TextView) activity.findViewById(R.id.mTitleView)).getText());
        assertEquals("https://ads.test/landing", shadowOf(webView).getLastLoadedUrl());

        TDWebViewActivity.open(app, "market://details?id=com.example.game", ad);
        Intent appLink = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, appLink.getAction());
        assertEquals("market", appLink.getData().getScheme());
        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertFalse(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "https://ads.test/next"));

        boolean[] cancelled = {false};
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        TDWebViewActivity other = Robolectric.buildActivity(TDWebViewActivity.class, started).setup().get();
        other.findViewById(R.id.mBackImageView).performClick();
        assertTrue(other.isFinishing());
        controller.destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());

        server.enqueue(new MockResponse().setBody("apk"));
        TDWebViewActivity.open(app, server.url("/game.apk").toString(), ad);
        assertEquals("/game.apk", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertTrue(AdManager.getInstance().downloadingAds.contains(ad));
    }

    @Test
    public void notificationDownloadsInstallsAndTheInstallIsReported() throws Exception {
        List<Integer> progress = new ArrayList<>();
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[100_000])));
        AdDownloader.download(app, server.url("/big.apk").toString(), null, false,
                new AdDownloader.DownloadCallback() {
                    @Override
                    public void onDownloaded(File apk) {
                        progress.add(-1);
                    }

                    @Override
                    public void onProgress(int percent) {
                        progress.add(percent);
                    }
                });
        server.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 0; i < 250 && !progress.contains(-1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(progress.size() > 2);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 2));

        Intent broadcast = NotificationReceiver.createIntent(server.url("/dl/game.apk").toString(), ad);
        assertEquals("com.lanlatra.video", broadcast.getPackage());
        Intent noUrl = new Intent(broadcast);
        noUrl.removeExtra("PARAM_DOWNLOAD_URL");
        app.sendBroadcast(noUrl);
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        app.sendBroadcast(broadcast);
        Intent install = awaitStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.lanlatra.video.syrator.fileprovider", install.getData().getAuthority());
        assertEquals("/dl/game.apk", server.takeRequest().getPath());
        assertEquals(2, server.getRequestCount());
        File apk = new File(app.getFilesDir(), "syrator_apk/game.apk");
        assertEquals("apk-bytes", new String(Files.readAllBytes(apk.toPath())));
        assertTrue(AdManager.getInstance().downloadingAds.contains(ad));

        app.sendBroadcast(packageAdded("com.other"));
        shadowOf(Looper.getMainLooper()).idle();
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        app.sendBroadcast(packageAdded("com.example.game"));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> reported = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            reported.add(request.getPath() + " " + request.getBody().readUtf8());
        }
        assertTrue(reported.contains("/installed "));
        assertTrue(reported.contains("/ads/event type=8&msg=&packageName=com.example.game&title=An%20ad"));
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
    }
}
