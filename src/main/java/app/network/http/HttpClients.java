/*
 * Builds the OkHttp clients used by the app and holds the helpers that ApiInterceptor calls while
 * turning form bodies into JSON. createBuilder sets up body-level logging and proxy choice.
 * createInterceptedBuilder adds OuterInterceptor, MiddleInterceptor and ApiInterceptor in that
 * order. Two lazily built shared clients differ only in their timeouts.
 */
package app.network.http;

import app.network.Wrapper;

import com.lanlatra.basic.annotation.ArrayParam;
import com.lanlatra.basic.util.JsonUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lib.logging.core.util.Logger;

import okhttp3.OkHttpClient;
import okhttp3.internal.proxy.NullProxySelector;
import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpClients {

    /**
     * hasArrayAnnotation matches parameter annotations against this list by annotation type.
     */
    private static final List<Class<? extends Annotation>> ARRAY_ANNOTATIONS =
            Collections.singletonList(ArrayParam.class);

    public static OkHttpClient.Builder newClientBuilder() {
        return createBuilder(true);
    }

    public static OkHttpClient.Builder createBuilder(boolean debugLog) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (debugLog) {
            // The logger is a network interceptor, so it sees headers ApiInterceptor has already
            // added, including the Authorization token, which is why that line is masked.
            HttpLoggingInterceptor log = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    // 不把登录令牌写入日志
                    Logger.debug("HttpUtils", message.startsWith("Authorization:")
                            ? "Authorization: <redacted>" : message);
                }
            });
            log.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(log);
        }
        // useProxy returns false as written, so this branch sets no proxy and a selector that also
        // yields none.
        if (!useProxy()) {
            builder.proxy(Proxy.NO_PROXY).proxySelector(new NullProxySelector());
        } else {
            builder.proxySelector(new LocalBypassProxySelector());
        }
        return builder;
    }

    /**
     * Only an ArrayParam with isArray true changes the value: the text ["a","b"] becomes
     * String[]{"a","b"}. Any other annotation, or isArray false, returns the string unchanged.
     */
    public static Object decodeParam(Annotation[] annotations, String value) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof ArrayParam) {
                ArrayParam param = (ArrayParam) annotation;
                if (param.isArray()) {
                    return JsonUtils.getGson().fromJson(value, String[].class);
                }
            }
        }
        return value;
    }

    /**
     * Application interceptors run in the order they are added, so ApiInterceptor sees the request
     * last, after the other two.
     */
    public static OkHttpClient.Builder createInterceptedBuilder() {
        return newClientBuilder()
                .addInterceptor(new OuterInterceptor())
                .addInterceptor(new MiddleInterceptor())
                .addInterceptor(new ApiInterceptor());
    }

    /**
     * ApiInterceptor unwraps such values back to the held object before JSON serialization.
     */
    public static Wrapper wrap(Object value) {
        return new ValueHolder(value);
    }

    public static OkHttpClient getDefaultClient() {
        return DefaultClientHolder.client;
    }

    public static OkHttpClient getLongClient() {
        return UnlimitedClientHolder.client;
    }

    private static class ValueHolder implements Wrapper {

        private final Object value;

        @Override
        public Object getValue() {
            return value;
        }

        private ValueHolder(Object value) {
            this.value = value;
        }
    }

    public static boolean hasArrayAnnotation(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (ARRAY_ANNOTATIONS.contains(annotation.annotationType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holder classes build each client on first use of its getter, and JVM class initialization
     * makes that build happen once across threads.
     */
    private static class UnlimitedClientHolder {
        /**
         * Integer.MAX_VALUE ms is about 24.8 days, so reads and writes on this client practically
         * never time out, while connecting is still limited to 10 seconds.
         */
        private static final OkHttpClient client = createInterceptedBuilder()
                .readTimeout(Integer.MAX_VALUE, TimeUnit.MILLISECONDS)
                .writeTimeout(Integer.MAX_VALUE, TimeUnit.MILLISECONDS)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
    }

    private static class DefaultClientHolder {
        private static final OkHttpClient client = createInterceptedBuilder()
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .build();
    }

    public static boolean useProxy() {
        return false;
    }

    private static class LocalBypassProxySelector extends ProxySelector {

        private final ProxySelector systemProxy = ProxySelector.getDefault();

        private boolean isLocalHost(URI uri) {
            String host = uri.getHost();
            return "127.0.0.1".equals(host) || "localhost".equals(host);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            if (uri == null || sa == null || ioe == null) {
                throw new IllegalArgumentException("Arguments can't be null.");
            }
            // Do nothing
        }

        @Override
        public List<Proxy> select(URI uri) {
            if (uri == null) {
                throw new IllegalArgumentException("uri must not be null");
            }
            // ProxySelector.getDefault() can be null, in which case every connection goes direct.
            if (systemProxy == null || isLocalHost(uri)) {
                return Collections.singletonList(Proxy.NO_PROXY);
            } else {
                return systemProxy.select(uri);
            }
        }
    }
}
