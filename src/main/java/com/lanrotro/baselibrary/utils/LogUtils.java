/*
 * Writes debug messages under one fixed tag, and a null message is logged as the text null.
 */
package com.lanrotro.baselibrary.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "garronor";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
