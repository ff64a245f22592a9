/*
 * Returns a per-installation identifier. The first call stores a random UUID with its dashes
 * removed, leaving 32 hex characters, in the private ConUtil preferences file. Later calls read it
 * back until app data is cleared.
 */
package com.garronor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：首次调用时生成一个 UUID 并保存，之后一直返回同一个
 */
public class ConUtil {

    private static final String KEY_UUID = "KEY_UUID";

    public static String getUUIDString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ConUtil", Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
