/*
 * Holds process-wide static state for the messaging SDK: the logged-in account, a
 * main-task-launching flag and the default status-bar notification config. The values live only in
 * memory, so they reset when the process restarts and must be set again after launch.
 */
package com.garronor.app.utils.nim;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信的进程内状态：当前登录帐号、主界面是否在启动、默认的通知栏配置
 */
public class AppCache {

    private static String account;

    private static boolean mainTaskLaunching;

    private static StatusBarNotificationConfig notificationConfig;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        AppCache.account = account;
    }

    public static void setMainTaskLaunching(boolean mainTaskLaunching) {
        AppCache.mainTaskLaunching = mainTaskLaunching;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        AppCache.notificationConfig = notificationConfig;
    }
}
