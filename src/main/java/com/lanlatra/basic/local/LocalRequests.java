package com.lanlatra.basic.local;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the API host: they go on as they are.
 */
public class LocalRequests {

    public static Response handle(Interceptor.Chain chain, Request request) throws IOException {
        return chain.proceed(request);
    }
}
