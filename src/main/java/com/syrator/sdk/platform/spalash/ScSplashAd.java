/*
 * Shows a splash ad from CshSDK and relays its events to the SDK's own AdCallback. showSplash()
 * stores the callback, app id, activity and timeout, then calls loadSplash(). loadSplash()
 * initialises CshSDK with that activity and app id, builds a configuration from the position id,
 * attaches a listener and starts the load. The listener maps the shown, failed, dismissed and
 * clicked events onto AdCallback, checking for a null callback each time; exposure is only logged
 * and ticks are ignored. The userId, ext and showDislike arguments are not used.
 */
package com.syrator.sdk.platform.spalash;

import android.app.Activity;
import android.view.ViewGroup;

import com.csh.ad.sdk.CshSDK;
import com.csh.ad.sdk.adtype.e_2;
import com.csh.ad.sdk.base.b_2;
import com.csh.ad.sdk.config.AdConfiguration;
import com.csh.ad.sdk.listener.CshSplashListener;
import com.syrator.sdk.listener.AdCallback;
import com.syrator.sdk.utils.Logger;

import org.json.JSONArray;

public class ScSplashAd implements SplashPlatform{

    private AdCallback listener;
    private String appId;
    private Activity activity;
    /**
     * This default applies only when loadSplash() is called without a prior showSplash().
     */
    private int timeout = 5000;
    @Override
    public void showSplash(Activity activity, ViewGroup containerView, String appId, String codeId, int timeout, String userId, JSONArray ext, int showDislike, AdCallback listener) {
        // The arguments are stored before loadSplash() because it reads appId, activity and
        // timeout from the fields.
        this.listener = listener;
        this.appId = appId;
        this.activity = activity;
        this.timeout = timeout;
        loadSplash(containerView,codeId);
    }


    /**
     * This method is public, but it relies on the fields already being set. When it is called
     * directly, a null activity or appId goes straight into CshSDK.init.
     */
    public void loadSplash(ViewGroup container, String scPosId) {
        CshSDK.init(activity, appId);
        AdConfiguration configuration = new AdConfiguration.Builder()
                .setCodeId(scPosId)
                .build();
        // The loader is given the requested timeout in ms, 5000 unless showSplash() set one.
        b_2<CshSplashListener> adLoader =  new e_2(container,configuration, timeout);
        adLoader.addListener(new CshSplashListener() {
            @Override
            public void onAdShown() {
                // A single shown event fires onAdPresent first and then onAdShow.
                if(listener!=null) listener.onAdPresent();
                if(listener!=null) listener.onAdShow();
                Logger.log("SCSplashAd", "onAdShown");
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Logger.log("SCSplashAd", "onFailed"+errCode+errMsg);
                // The SDK's error code and message are forwarded to the callback unchanged.
                if(listener!=null) listener.onAdError(errCode, errMsg);

            }

            @Override
            public void onAdTick(int millisUntilFinished) {

            }

            @Override
            public void onDismissed() {
                // Dismissal is reported to the callback as a close.
                if(listener!=null) listener.onAdClose();
                Logger.log("SCSplashAd", "onDismissed");

            }

            @Override
            public void onAdClick() {
                if(listener!=null) listener.onAdClick();
                Logger.log("SCSplashAd", "onAdClick");
            }

            @Override
            public void onAdExposure() {
                // Exposure is logged only; no callback method receives it.
                Logger.log("SCSplashAd", "onAdExposure");
            }
        });
        adLoader.loadAd();
    }
}
