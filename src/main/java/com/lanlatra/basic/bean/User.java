package com.lanlatra.basic.bean;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

/**
 * The logged-in user, kept as a login token in the app's key-value store.
 */
public class User {

    private static final String KEY_TOKEN = "token";

    public static String getToken() {
        return MMKV.defaultMMKV().decodeString(KEY_TOKEN);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public static void logout() {
        MMKV.defaultMMKV().removeValueForKey(KEY_TOKEN);
    }
}
