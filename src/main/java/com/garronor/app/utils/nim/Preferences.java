/*
 * Persists the messaging account and token in the app's shared preferences under the keys
 * "account" and "token", so a later launch can log in again. Writes use apply, and reads return
 * null when the key was never saved.
 */
package com.garronor.app.utils.nim;

import com.garronor.app.utils.AppContext;

/**
 * 保存云信的登录帐号和 token，供下次启动自动登录
 */
public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    private static void saveString(String key, String value) {
        AppContext.getInstance().getSharedPreferences().edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        return AppContext.getInstance().getSharedPreferences().getString(key, null);
    }
}
