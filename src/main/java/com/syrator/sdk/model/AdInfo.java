package com.syrator.sdk.model;

import com.syrator.sdk.report.ClickReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * An ad as the ad server sends it.
 */
public class AdInfo implements Serializable {

    public String title;
    /**
     * The package of the app that the ad installs.
     */
    public String packageName;
    public List<String> installReportUrls = new ArrayList<>();

    /**
     * Reports an event of this ad (8: its app was installed) to the ad server, whose address is
     * the setting "syrator.adServer".
     */
    public void trackEvent(int type, String msg) {
        String server = System.getProperty("syrator.adServer", "http://localhost:8090");
        ClickReporter.getInstance().send(new Request.Builder()
                .url(server + "/event")
                .post(new FormBody.Builder()
                        .add("type", String.valueOf(type))
                        .add("msg", msg)
                        .add("packageName", String.valueOf(packageName))
                        .add("title", String.valueOf(title))
                        .build())
                .build());
    }
}
