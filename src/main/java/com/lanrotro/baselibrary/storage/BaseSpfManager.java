/*
 * Wraps one private SharedPreferences file named after the package plus _spf. Writes use apply, so
 * they return before the data reaches disk, and getString gives an empty string for a missing key.
 */
package com.lanrotro.baselibrary.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储的基类，子类在其上定义各自的键
 */
public class BaseSpfManager {

    private final SharedPreferences mSpf;

    public BaseSpfManager(Context context) {
        mSpf = context.getSharedPreferences(context.getPackageName() + "_spf", Context.MODE_PRIVATE);
    }

    protected void putBoolean(String key, boolean value) {
        mSpf.edit().putBoolean(key, value).apply();
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return mSpf.getBoolean(key, defValue);
    }

    protected void putString(String key, String value) {
        mSpf.edit().putString(key, value).apply();
    }

    protected String getString(String key) {
        return mSpf.getString(key, "");
    }
}
