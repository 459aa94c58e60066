package com.csh.ad.sdk.listener;

/**
 * Stand-in for the ad network com.csh.ad.sdk: what a splash ad reports.
 */
public interface CshSplashListener {
    void onAdShown();

    void onFailed(int errCode, String errMsg);

    void onAdTick(int millisUntilFinished);

    void onDismissed();

    void onAdClick();

    void onAdExposure();
}
