/*
 * Robolectric tests of the ad SDK's landing page and APK download flow against a MockWebServer.
 * setUp initializes the app after agreement, points the SDK's ad server property at the mock
 * server, and builds an AdInfo with one install-report URL. One test covers TDWebViewActivity's
 * loading, link handling, SSL errors, back navigation and destroy. The other follows an APK link
 * through download, notification, install intent and install reports, and methods run in name
 * order.
 */
package com.syrator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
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
import com.syrator.sdk.download2.NotificationReceiver;
import com.syrator.sdk.model.AdInfo;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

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
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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
        // The property points the SDK's ad server at /ads on the mock server, which is why the
        // install event later arrives at /ads/event.
        System.setProperty("syrator.adServer", server.url("/ads").toString());
        ad = new AdInfo();
        ad.title = "An ad";
        ad.packageName = "com.example.game";
        // This URL is requested when the ad's package is installed, which shows up as the
        // /installed request.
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
        // The loop makes 250 passes with a 20 ms sleep, about five seconds. Each pass idles the
        // main looper first so that starts posted from other threads are recorded, and it returns
        // null if none arrives.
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
     * The broadcast that the system sends when an app is installed.
     */
    private Intent packageAdded(String packageName) {
        // The data URI has the package: scheme form that this broadcast carries.
        return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
    }

    @Test
    public void webPageOpensWithTheAdAndHandsOnOtherLinks() throws Exception {
        // An https link opens the web page activity, and this test takes its intent and launches
        // it.
        TDWebViewActivity.open(app, "https://ads.test/landing", ad);
        Intent started = shadowApp.getNextStartedActivity();
        ActivityController<TDWebViewActivity> controller =
                Robolectric.buildActivity(TDWebViewActivity.class, started).setup();
        TDWebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.mWebView);
        assertEquals("An ad", ((TextView) activity.findViewById(R.id.mTitleView)).getText());
        assertEquals("https://ads.test/landing", shadowOf(webView).getLastLoadedUrl());

        // A market link is handed to an ACTION_VIEW intent rather than opened in the page.
        TDWebViewActivity.open(app, "market://details?id=com.example.game", ad);
        Intent appLink = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, appLink.getAction());
        assertEquals("market", appLink.getData().getScheme());
        // The client overrides the market scheme but returns false for https, so the WebView loads
        // https links itself.
        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertFalse(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "https://ads.test/next"));

        boolean[] cancelled = {false};
        // The client cancels on any SSL error it receives, and here the SslError is null.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // A second instance built from the same intent checks that the back image finishes the
        // activity too.
        TDWebViewActivity other = Robolectric.buildActivity(TDWebViewActivity.class, started).setup().get();
        other.findViewById(R.id.mBackImageView).performClick();
        assertTrue(other.isFinishing());
        // Destroying the activity must also destroy its WebView.
        controller.destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    /**
     * Runs first: the SDK starts once a JVM, on the application of the first test.
     */
    @Test
    public void apkLinkNotifiesItsTapInstallsAndTheInstallIsReported() throws Exception {
        String url = server.url("/dl/game.apk").toString();
        // The body is 100,000 zero bytes, which is large enough to stream as a download while the
        // APK URL is opened.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[100_000])));
        TDWebViewActivity.open(app, url, ad);
        assertEquals("/dl/game.apk", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertNotNull(awaitStartedActivity());
        // The ad stays in downloadingAds after the download, and later tests in this flow rely on
        // that.
        assertTrue(AdManager.getInstance().downloadingAds.contains(ad));
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("An ad", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS));

        // The broadcast lacks its download URL, and the request count of 2 and the final null poll
        // show that it fetched nothing.
        Intent noUrl = NotificationReceiver.createIntent(url, ad);
        noUrl.removeExtra("PARAM_DOWNLOAD_URL");
        app.sendBroadcast(noUrl);
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        // Tapping the notification downloads the file again from the same URL. It is saved under
        // syrator_apk with the URL's last segment as its name and offered through a content URI
        // from the SDK's file provider.
        notification.contentIntent.send();
        Intent install = awaitStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.lanlatra.video.syrator.fileprovider", install.getData().getAuthority());
        assertEquals("/dl/game.apk", server.takeRequest().getPath());
        assertEquals(2, server.getRequestCount());
        File apk = new File(app.getFilesDir(), "syrator_apk/game.apk");
        assertEquals("apk-bytes", new String(Files.readAllBytes(apk.toPath())));
        // The second download still leaves a single notification.
        assertEquals(1, notifications.size());

        // The install of another package must report nothing, and the final null poll checks this.
        app.sendBroadcast(packageAdded("com.other"));
        shadowOf(Looper.getMainLooper()).idle();
        // Two responses are queued, one for the install-report URL and one for the ad server
        // event.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        app.sendBroadcast(packageAdded("com.example.game"));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> reported = new ArrayList<>();
        // The two reports may arrive in either order, so they are collected and checked with
        // contains.
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            reported.add(request.getPath() + " " + request.getBody().readUtf8());
        }
        assertTrue(reported.contains("/installed "));
        // The event body is form-encoded, so the title's space becomes %20 and the empty message
        // stays as msg=.
        assertTrue(reported.contains("/ads/event type=8&msg=&packageName=com.example.game&title=An%20ad"));
        // No third request arrives within 200 ms, so each install is reported once and only for
        // the ad's own package.
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
    }
}
