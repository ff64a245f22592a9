/*
 * Shows short toasts through the application context, so no activity is held; the resource
 * overload resolves the string and delegates.
 */
package com.lanrotro.baselibrary.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class WinToast {

    public static void toast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int resId) {
        toast(context, context.getString(resId));
    }
}
