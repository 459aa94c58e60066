/*
 * Intercepts OkHttp calls and first holds the calling thread while VpnGuard reports an active VPN.
 * Requests to the API host are handed to LocalRequests. Other requests get version, device, app
 * and (when logged in) bearer-token headers, and a non-empty form body from a Retrofit call is
 * rebuilt as JSON from the call's arguments. A failed call, or a 3xx, 4xx other than 401, or 503
 * response on the base or API host, is sent once more to the configured backup host. After that,
 * 401 and 402 responses notify the AuthListener on the UI thread, and the response Date header
 * feeds TimeSync.
 */
package app.network.http;

import app.account.auth.AuthListener;
import app.network.Wrapper;

import com.lanlatra.basic.app.App;
import com.lanlatra.basic.bean.User;
import com.lanlatra.basic.config.AppConfig;
import com.lanlatra.basic.global.GlobalConfig;
import com.lanlatra.basic.local.LocalRequests;
import com.lanlatra.basic.util.Apps;
import com.lanlatra.basic.util.ThreadUtils;
import com.lanlatra.basic.util.Action;
import com.lanlatra.basic.util.TimeSync;
import com.lanlatra.basic.util.JsonUtils;
import com.tencent.bugly.crashreport.CrashReport;

import framework.service.core.locator.ServiceLocator;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Invocation;

/**
 * 类说明: 请求接口的拦截器, 添加公共请求头, 表单转JSON, 备用域名切换等
 */
public class ApiInterceptor implements Interceptor {

    private static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=utf-8");
    private static final String appId = GlobalConfig.INSTANCE.getAppId();
    private static final String platformId = GlobalConfig.INSTANCE.getPlatformId();

    /**
     * 避免重复URL的host
     */
    private static final Map<String, String> hostCache = new HashMap<>();
    /**
     * Guards hostCache, which is a plain HashMap shared by every interceptor instance across
     * OkHttp's worker threads.
     */
    private static final Object CACHE_LOCK = new Object();

    /**
     * 是否添加公共请求头
     */
    private final boolean headersEnabled;

    public ApiInterceptor() {
        headersEnabled = true;
    }

    /**
     * Returns the host of url, parsing each distinct URL string only once and caching it. If
     * parsing fails (HttpUrl.parse gives null, so requireNonNull throws) the url itself is
     * returned uncached, so host comparisons against it normally fail.
     */
    private static String extractHost(String url) {
        synchronized (CACHE_LOCK) {
            try {
                String host = hostCache.get(url);
                if (host == null) {
                    host = Objects.requireNonNull(HttpUrl.parse(url)).host();
                    hostCache.put(url, host);
                }
                return host;
            } catch (Throwable rt) {
                return url;
            }
        }
    }

    /**
     * intercept may only throw IOException, so other throwables are wrapped in one.
     */
    private static IOException toIOException(Throwable rt) {
        return rt instanceof IOException ? (IOException) rt : new IOException(rt);
    }

    /**
     * Posts a crash report naming the URL when the failure is a TLS handshake error, so
     * certificate problems can be traced to a host.
     */
    private static void reportSslError(Throwable rt, String url) {
        if (rt instanceof SSLHandshakeException && !SslState.reported) {
            CrashReport.postCatchedException(new Throwable("网站证书校验失败的URL:" + url, rt));
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Runs before anything else, so a background request is held until the VPN is closed or
        // its warning dialog is dismissed.
        VpnGuard.getInstance().waitForVpnClosed();
        Request request = chain.request();
        String lastHost = request.url().host();
        boolean isApiHost = extractHost(AppConfig.getApiUrl()).equals(lastHost);
        App appContext = App.getInstance();
        // API-host requests skip header and body rewriting and go straight to LocalRequests.
        if (isApiHost) {
            return LocalRequests.handle(chain, request);
        }
        if (headersEnabled) {
            Request.Builder builder = request.newBuilder()
                    .addHeader("versionNumber", String.valueOf(Apps.getVersionCode(appContext)))
                    .addHeader("versionName", Apps.getVersionName(appContext))
                    .addHeader("device", Apps.getDevicesId(appContext))
                    .addHeader("appId", appId)
                    .addHeader("platformId", platformId);
            // The token is read per request, so a login or logout takes effect on the next call.
            if (User.isLogin()) {
                builder.addHeader("Authorization", "Bearer " + User.getToken());
            }
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                int len = formBody.size();
                if (len > 0) {
                    // Retrofit tags each request with its Invocation; without it there are no
                    // arguments to rebuild from, and the form body is sent unchanged.
                    Invocation invocation = request.tag(Invocation.class);
                    if (invocation != null) {
                        Map<String, Object> body = new LinkedHashMap<>(len);
                        List<?> args = invocation.arguments();
                        Annotation[][] annotations = invocation.method().getParameterAnnotations();
                        // i walks the form fields and ignore counts null arguments skipped so far.
                        // For fields (name, age) and arguments (null, "a", 3): at i=0 args[0] is
                        // null, so ignore becomes 1 and name gets args[1]="a"; at i=1 age gets
                        // args[2]=3. This pairing assumes form fields appear in argument order.
                        for (int i = 0, ignore = 0; i < len; i++) {
                            String name = formBody.encodedName(i);
                            Object value;
                            // Null arguments send no field, so they are skipped. If no argument
                            // or annotation is left, the URL-decoded form text is used as the value.
                            while (args.size() > i + ignore && args.get(i + ignore) == null) {
                                ignore++;
                            }
                            if (args.size() > i + ignore && annotations.length > i + ignore) {
                                value = args.get(i + ignore);
                                // A plain argument keeps its real type in the JSON (a number stays
                                // a number); a Wrapper is unwrapped so Gson serializes the held
                                // object rather than the wrapper.
                                if (!HttpClients.hasArrayAnnotation(annotations[i + ignore])) {
                                    if (value instanceof Wrapper) {
                                        value = ((Wrapper) value).getValue();
                                    }
                                } else {
                                    // Array-annotated arguments are rebuilt from the decoded form
                                    // text through HttpClients.decodeParam, which may turn a JSON
                                    // array string into a String[].
                                    value = HttpClients.decodeParam(annotations[i + ignore],
                                            URLDecoder.decode(formBody.encodedValue(i), "utf-8"));
                                }
                            } else {
                                value = URLDecoder.decode(formBody.encodedValue(i), "utf-8");
                            }
                            body.put(name, value);
                        }
                        // The LinkedHashMap keeps the form's field order in the JSON; the request
                        // keeps its method but gets a JSON body.
                        String content = JsonUtils.getGson().toJson(body);
                        requestBody = RequestBody.create(JSON_MEDIA_TYPE, content);
                        builder.method(request.method(), requestBody);
                    }
                }
            }
            request = builder.build();
        }
        Response response = null;
        Throwable throwable = null;
        // A thrown error is kept rather than rethrown so the backup-host retry below can still
        // run.
        try {
            response = chain.proceed(request);
        } catch (Throwable rt) {
            throwable = rt;
        }
        // Retry cases: no response, 300–499 except 401, or 503. For example, a 404 on the base
        // host with a backup URL is retried, but a 500 or 401 is not.
        if ((response == null) ||
                ((response.code() >= 300 && response.code() < 500 && response.code() != 401) ||
                        response.code() == 503)) {
            String host = request.url().host();
            // Only the host changes; path, query, headers and body are kept from the rewritten
            // request.
            if (extractHost(AppConfig.getBaseUrl()).equals(host) && AppConfig.baseBackupUrl != null) {
                try {
                    if (response != null) {
                        // The failed response is closed before the retry so its connection is
                        // released.
                        response.close();
                    }
                    String backupHost = extractHost(AppConfig.baseBackupUrl);
                    Request backUpRequest = request.newBuilder()
                            .url(request.url().newBuilder()
                                    .host(backupHost)
                                    .build())
                            .build();
                    response = chain.proceed(backUpRequest);
                    // Set only after the backup call returns, so callers can see that the backup
                    // host has answered a request.
                    AppConfig.baseBackupUsed = true;
                } catch (Throwable rt) {
                    reportSslError(rt, request.url().toString());
                    // A failure on the backup host is reported and thrown; the original error is
                    // dropped.
                    throw toIOException(rt);
                }
            } else if (extractHost(AppConfig.getApiUrl()).equals(host) && AppConfig.apiBackupUrl != null) {
                try {
                    if (response != null) {
                        response.close();
                    }
                    String backupHost = extractHost(AppConfig.apiBackupUrl);
                    Request backUpRequest = request.newBuilder()
                            .url(request.url().newBuilder().host(backupHost).build())
                            .build();
                    response = chain.proceed(backUpRequest);
                    AppConfig.apiBackupUsed = true;
                } catch (Throwable rt) {
                    reportSslError(rt, request.url().toString());
                    throw toIOException(rt);
                }
            } else if (throwable != null) {
                reportSslError(throwable, request.url().toString());
                throw toIOException(throwable);
            }
        }
        // The 401 or 402 response is still returned to the caller; the listener runs later on the
        // UI thread and only while a user is logged in.
        if (response.code() == 401) {
            if (User.isLogin()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AuthListener listener = ServiceLocator.getInstance().getService(AuthListener.class);
                        if (listener != null) {
                            listener.onUnauthorized();
                        }
                    }
                });
            }
        }
        if (response.code() == 402) {
            if (User.isLogin()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AuthListener listener = ServiceLocator.getInstance().getService(AuthListener.class);
                        if (listener != null) {
                            listener.onPaymentRequired();
                        }
                    }
                });
            }
        }
        try {
            // Hosts matching the no-time-sync URL are not used for clock sync. Any failure here is
            // printed and swallowed so it never loses the response.
            if (!extractHost(AppConfig.getNoTimeSyncUrl()).equals(request.url().host())) {
                Date date = response.headers().getDate("Date");
                if (date != null) {
                    TimeSync.setServerTime(date.getTime());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Its reported flag is what reportSslError checks before posting a crash report.
     */
    public static class SslState implements Action {
        private static boolean reported;
    }
}
