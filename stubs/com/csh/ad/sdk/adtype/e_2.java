package com.csh.ad.sdk.adtype;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.csh.ad.sdk.CshSDK;
import com.csh.ad.sdk.base.b_2;
import com.csh.ad.sdk.config.AdConfiguration;
import com.csh.ad.sdk.listener.CshSplashListener;

/**
 * Stand-in for the ad network com.csh.ad.sdk: a splash ad. With a code id it puts a plain ad view
 * into the container, ticks each second for five seconds and then closes; a click on the view is
 * reported. Before CshSDK.init, or with an empty code id, it fails, as the network does.
 */
public class e_2 extends b_2<CshSplashListener> {

    private static final int ERROR_NOT_INITIALISED = 40000;
    private static final int ERROR_NO_CODE_ID = 40001;
    private static final int SHOW_MILLIS = 5000;
    private static final int TICK_MILLIS = 1000;

    private final ViewGroup container;
    private final AdConfiguration configuration;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public e_2(ViewGroup container, AdConfiguration configuration, long timeoutMillis) {
        this.container = container;
        this.configuration = configuration;
    }

    @Override
    public void loadAd() {
        if (!CshSDK.isInitialised()) {
            listener.onFailed(ERROR_NOT_INITIALISED, "sdk is not initialised");
            return;
        }
        String codeId = configuration.getCodeId();
        if (codeId == null || codeId.isEmpty()) {
            listener.onFailed(ERROR_NO_CODE_ID, "code id is empty");
            return;
        }
        TextView adView = new TextView(container.getContext());
        adView.setText("AD " + codeId);
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setOnClickListener(v -> listener.onAdClick());
        container.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShown();
        listener.onAdExposure();
        tick(adView, SHOW_MILLIS);
    }

    private void tick(TextView adView, int millisLeft) {
        if (millisLeft <= 0) {
            container.removeView(adView);
            listener.onDismissed();
            return;
        }
        listener.onAdTick(millisLeft);
        handler.postDelayed(() -> tick(adView, millisLeft - TICK_MILLIS), TICK_MILLIS);
    }
}
