package com.syrator.sdk.listener;

/**
 * What an ad platform tells the host app about an ad.
 */
public interface AdCallback {
    void onAdPresent();

    void onAdShow();

    void onAdError(int code, String message);

    void onAdClose();

    void onAdClick();
}
