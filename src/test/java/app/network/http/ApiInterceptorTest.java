package app.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.lanlatra.basic.annotation.ArrayParam;
import com.lanlatra.basic.app.App;
import com.lanlatra.basic.app.AppInitializer;
import com.lanlatra.basic.bean.User;
import com.lanlatra.basic.config.AppConfig;
import com.lanlatra.basic.dialog.MessageDialog;
import com.lanlatra.basic.util.ContextUtils;
import com.lanlatra.basic.util.TimeSync;
import com.lanlatra.video.R;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import app.network.Wrapper;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.proxy.NullProxySelector;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Robolectric supplies the Android framework, the application, a main Looper and shadows for
 * dialogs and logcat, so these tests run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiInterceptorTest {

    interface FormApi {
        @FormUrlEncoded
        @POST("form")
        Call<ResponseBody> send(@Field("name") String name, @Field("age") Wrapper age,
                                @Field("nickname") String nickname,
                                @Field("tags") @ArrayParam(isArray = true) String tags);

        @FormUrlEncoded
        @POST("form")
        Call<ResponseBody> sendIds(@Field("ids") List<String> ids, @Field("name") String name);
    }

    /**
     * The app's shared client, fetched per test instance; JUnit creates a new instance for each
     * test method.
     */
    private final OkHttpClient client = HttpClients.getDefaultClient();
    /**
     * The base host, reached as localhost; its backup listens on the same port of 127.0.0.2.
     */
    private MockWebServer server;
    private MockWebServer backup;

    @Before
    public void setUp() throws IOException {
        // Stores the user agreement before calling initIfAgreed, so that it finds the agreement
        // set.
        MMKV.defaultMMKV().encode("user_agreement", 1);
        AppInitializer.initIfAgreed(App.getInstance());
        // Starting the backup first fixes the port number, which the base server then reuses.
        backup = new MockWebServer();
        backup.start(InetAddress.getByName("127.0.0.2"), 0);
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), backup.getPort());
        System.setProperty("app.baseUrl", baseUrl(""));
        System.setProperty("app.apiHost", "http://127.0.0.1:" + server.getPort());
        // A reserved .test name that no request here targets, so every base request syncs the
        // server time until a test points this elsewhere.
        System.setProperty("app.noTimeSyncUrl", "http://nosync.test");
        // baseBackupUrl is a static field read only when the class loads, so it is assigned
        // directly. Tests that null it get it back here before the next test runs.
        AppConfig.baseBackupUrl = "http://127.0.0.2:" + backup.getPort();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        backup.shutdown();
    }

    private String baseUrl(String path) {
        return "http://localhost:" + server.getPort() + "/" + path;
    }

    private Response get(String url) throws IOException {
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }

    /**
     * Writes the token under the same key User reads, which drives both isLogin and the
     * Authorization header.
     */
    private static void login() {
        MMKV.defaultMMKV().encode("token", "secret-token");
    }

    @Test
    public void commonHeadersAndTokenOnlyWhileLoggedIn() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        get(baseUrl("a")).close();
        // takeRequest returns requests in arrival order, so this one is the logged-out call.
        RecordedRequest first = server.takeRequest();
        assertEquals("1", first.getHeader("versionNumber"));
        assertEquals("1.0", first.getHeader("versionName"));
        assertTrue(first.getHeaders().names().contains("device"));
        assertEquals("1", first.getHeader("appId"));
        assertEquals("1", first.getHeader("platformId"));
        // With no stored token the Authorization header is left out entirely rather than sent
        // empty.
        assertNull(first.getHeader("Authorization"));

        login();
        get(baseUrl("b")).close();
        assertEquals("Bearer secret-token", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void formCallGoesAsJsonWithTypesArraysAndNullsSkipped() throws Exception {
        server.enqueue(new MockResponse());
        FormApi api = new Retrofit.Builder().baseUrl(baseUrl("")).client(client).build()
                .create(FormApi.class);
        // Retrofit omits the null nickname field. wrap(3) makes age a JSON number, and @ArrayParam
        // sends tags as an array instead of a quoted string.
        api.send("tom", HttpClients.wrap(3), null, "[\"a\",\"b\"]").execute().body().close();
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        // The exact string also fixes the key order (name, age, tags), the order in which the
        // fields appear in the form.
        assertEquals("{\"name\":\"tom\",\"age\":3,\"tags\":[\"a\",\"b\"]}",
                request.getBody().readUtf8());

        // A list sends a field for each item, more fields than arguments, and the null none.
        server.enqueue(new MockResponse());
        api.sendIds(Arrays.asList("a", "b"), null).execute().body().close();
        assertTrue(server.takeRequest().getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    public void baseHostFailuresGoToTheBackupHost() throws Exception {
        // A 3xx, a 4xx and a 5xx, and each one moves to the backup host.
        for (int code : new int[]{302, 404, 503}) {
            // Reset on each round, so the assertion below proves that this code set the flag.
            AppConfig.baseBackupUsed = false;
            // A 302 with no Location header is not followed by OkHttp, so it comes back as a
            // failure status like the others.
            server.enqueue(new MockResponse().setResponseCode(code));
            backup.enqueue(new MockResponse().setBody("backup"));
            try (Response response = get(baseUrl("path?q=1"))) {
                assertEquals("backup", response.body().string());
            }
            assertEquals("/path?q=1", backup.takeRequest().getPath());
            assertTrue(AppConfig.baseBackupUsed);
        }
        // 401, 500 and 200 stay on the base host and reach the caller with their own status. Since
        // 503 does go to the backup, the choice is made per code, not per class of code.
        for (int code : new int[]{401, 500, 200}) {
            server.enqueue(new MockResponse().setResponseCode(code));
            try (Response response = get(baseUrl("kept"))) {
                assertEquals(code, response.code());
            }
        }
        // Three backup requests, one for each failing code in the first loop, so none of the kept
        // codes reached the backup.
        assertEquals(3, backup.getRequestCount());

        // With the base server stopped the connection fails, and the backup answers that failure
        // too.
        server.shutdown();
        backup.enqueue(new MockResponse().setBody("backup"));
        try (Response response = get(baseUrl("down"))) {
            assertEquals("backup", response.body().string());
        }
        // Cleared for the rest of this test only; setUp restores it for the next test.
        AppConfig.baseBackupUrl = null;
        try {
            get(baseUrl("down")).close();
            fail();
        } catch (IOException expected) {
            // no backup: the connect failure reaches the caller
        }
    }

    @Test
    public void unauthorizedAndPaymentRequiredReachTheAppsListener() throws Exception {
        // setup() takes the activity to resumed, which makes it the top activity the 402 dialog
        // needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 402 is a 4xx: with a backup host it would go there.
        AppConfig.baseBackupUrl = null;
        // Four responses: a 402 and a 401 for the logged-out pair, and the same again for the
        // logged-in pair.
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().setResponseCode(402));
            server.enqueue(new MockResponse().setResponseCode(401));
        }
        get(baseUrl("logged-out-402")).close();
        get(baseUrl("logged-out-401")).close();
        // Runs everything posted to the main looper, so any dialog the logged-out replies had
        // queued would exist by now; none does.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        login();
        // The logged-in requests run on another thread, and get() waits for them to finish, so the
        // listener's effects have to come through the main looper.
        Executors.newSingleThreadExecutor().submit(() -> {
            get(baseUrl("402")).close();
            get(baseUrl("401")).close();
            return null;
        }).get();
        // Still logged in: the logout for the 401 is queued on the main looper and has not run
        // yet.
        assertTrue(User.isLogin());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the queued listener calls: the 401 clears the token and the 402 shows the
        // dialog.
        assertFalse(User.isLogin());
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the activity, and findActivity unwraps it to show which
        // activity hosts the dialog.
        assertSame(activity, ContextUtils.findActivity(dialog.getContext()));
        assertEquals(activity.getString(R.string.payment_required),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void dateHeaderSetsServerTimeExceptFromTheNoTimeSyncHost() throws Exception {
        // Two Date headers are queued, and only the first may move the server time.
        server.enqueue(new MockResponse().setHeader("Date", "Mon, 01 Jan 2001 00:00:00 GMT"));
        server.enqueue(new MockResponse().setHeader("Date", "Sat, 01 Jan 2011 00:00:00 GMT"));
        get(baseUrl("a")).close();
        long synced = TimeSync.currentTimeMillis();
        // 978307200000 is the first Date header in epoch milliseconds. The one-minute tolerance
        // absorbs the time that passes between the reply and this read.
        assertEquals(978307200000L, synced, 60000);

        // Pointing the no-time-sync host at the base server means the next reply's Date header is
        // ignored.
        System.setProperty("app.noTimeSyncUrl", baseUrl(""));
        get(baseUrl("b")).close();
        // Had the second header been applied, the time would be about ten years later, far outside
        // the tolerance.
        assertEquals(synced, TimeSync.currentTimeMillis(), 60000);
    }

    @Test
    public void apiHostRequestsGoOnUnchanged() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        try (Response response = get("http://127.0.0.1:" + server.getPort() + "/api")) {
            assertEquals(404, response.code());
        }
        RecordedRequest request = server.takeRequest();
        assertNull(request.getHeader("appId"));
        assertNull(request.getHeader("versionNumber"));
        assertEquals(0, backup.getRequestCount());
    }

    @Test
    public void clientLogsBodiesWithoutTheTokenAndUsesNoProxy() throws Exception {
        login();
        server.enqueue(new MockResponse().setBody("reply-body"));
        // A POST with a text body sent while logged in, so the log has both bodies and an
        // Authorization header to hide.
        client.newCall(new Request.Builder().url(baseUrl("log"))
                .post(RequestBody.create(MediaType.parse("text/plain"), "request-body"))
                .build()).execute().close();
        StringBuilder log = new StringBuilder();
        // Collects every logcat line under the client's HttpUtils tag, as Robolectric's ShadowLog
        // records them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpUtils")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString().contains("request-body"));
        assertTrue(log.toString().contains("reply-body"));
        // The header name is logged with its value replaced, and the token text appears nowhere in
        // the log.
        assertTrue(log.toString().contains("Authorization: <redacted>"));
        assertFalse(log.toString().contains("secret-token"));

        // The client is built with no proxy: a fixed NO_PROXY and a selector that yields none, so
        // requests go direct whatever the system proxy setting.
        assertFalse(HttpClients.useProxy());
        assertSame(Proxy.NO_PROXY, client.proxy());
        assertTrue(client.proxySelector() instanceof NullProxySelector);
        assertNotEquals(0, client.networkInterceptors().size());
    }
}
