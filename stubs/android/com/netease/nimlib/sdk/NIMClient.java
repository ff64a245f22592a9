// Stand-in for the NetEase NIM SDK's entry point: services, notification settings, and delivery of custom notifications.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static Context context;
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static boolean notificationOn = true;
    private static StatusBarNotificationConfig statusBarConfig;

    /** Keeps the application context; with a stored login it signs in again at once, as the SDK does. */
    public static void init(Context ctx, LoginInfo loginInfo) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> cls) {
        Object service = services.get(cls);
        if (service == null) {
            if (cls == AuthService.class) {
                service = new AuthService();
            } else if (cls == UserService.class) {
                service = new UserService();
            } else {
                throw new IllegalArgumentException("no such service: " + cls);
            }
            services.put(cls, service);
        }
        return (T) service;
    }

    public static void toggleNotification(boolean on) {
        notificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarConfig = config;
    }

    /**
     * What the IM server does when someone sends this account a custom notification: broadcasts it to the app as
     * "<package>.ACTION.RECEIVE_CUSTOM_NOTIFICATION" with the notification in "com.netease.nim.EXTRA.BROADCAST_MSG".
     * Delivered only while an account is signed in; returns whether it was sent.
     */
    public static boolean deliverCustomNotification(String fromAccount, String content) {
        if (context == null || getService(AuthService.class).getAccount() == null) {
            return false;
        }
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(fromAccount);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(content);
        Intent intent = new Intent(context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", notification);
        context.sendBroadcast(intent);
        return true;
    }
}
