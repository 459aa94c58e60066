package com.syrator.sdk;

import com.syrator.sdk.model.AdInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's state in the host app.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    /**
     * The host app's package, set when the SDK starts.
     */
    public String packageName;
    /**
     * The ads whose APK is downloading or downloaded. An ad stays once added, also after its app
     * is installed.
     */
    public final List<AdInfo> downloadingAds = new CopyOnWriteArrayList<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }
}
