/*
 * One shared reporter with its own OkHttpClient. report sends a GET for each URL through send,
 * which queues each request asynchronously and returns before it completes.
 */
package com.syrator.sdk.report;

import com.syrator.sdk.utils.Logger;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the SDK's reports in the background; a failed report is logged and dropped.
 */
public class ClickReporter {

    private static final ClickReporter INSTANCE = new ClickReporter();

    private final OkHttpClient client = new OkHttpClient();

    public static ClickReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Requests each tracking URL.
     */
    public void report(List<String> urls) {
        for (String url : urls) {
            // A malformed URL makes url() throw, which stops the loop before the remaining URLs.
            send(new Request.Builder().url(url).build());
        }
    }

    public void send(Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("ClickReporter", "failed " + request.url() + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response releases the connection. The status is never checked, so a
                // 500 counts as sent.
                response.close();
            }
        });
    }
}
