package com.csh.ad.sdk.base;

/**
 * Stand-in for the ad network com.csh.ad.sdk: an ad loader that reports to its listener.
 */
public abstract class b_2<T> {

    protected T listener;

    public void addListener(T listener) {
        this.listener = listener;
    }

    public abstract void loadAd();
}
