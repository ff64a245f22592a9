/*
 * Keeps message-reminder settings in the app's shared preferences. The toggle defaults to true
 * when unset, and a stored status-bar config is rebuilt from its ring and vibrate flags.
 */
package com.garronor.app.utils.nim;

import android.content.SharedPreferences;

import com.garronor.app.utils.AppContext;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 用户的消息提醒设置：通知开关和通知栏配置（响铃、震动）
 */
public class UserPreferences {

    private static final String KEY_SB_NOTIFY_TOGGLE = "sb_notify_toggle";
    private static final String KEY_STATUS_BAR_RING = "status_bar_ring";
    private static final String KEY_STATUS_BAR_VIBRATE = "status_bar_vibrate";

    public static boolean getNotificationToggle() {
        return getSharedPreferences().getBoolean(KEY_SB_NOTIFY_TOGGLE, true);
    }

    /**
     * 未保存过时返回 null；通知入口沿用 AppCache 里的默认配置
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        SharedPreferences sp = getSharedPreferences();
        // The ring key serves as the marker of a saved config, since setStatusConfig writes ring
        // and vibrate together in one edit.
        if (!sp.contains(KEY_STATUS_BAR_RING)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.ring = sp.getBoolean(KEY_STATUS_BAR_RING, true);
        config.vibrate = sp.getBoolean(KEY_STATUS_BAR_VIBRATE, true);
        if (AppCache.getNotificationConfig() != null) {
            // The entrance is not persisted, so it is copied from the AppCache default when one is
            // set; otherwise it stays at the config's own default.
            config.notificationEntrance = AppCache.getNotificationConfig().notificationEntrance;
        }
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        getSharedPreferences().edit()
                .putBoolean(KEY_STATUS_BAR_RING, config.ring)
                .putBoolean(KEY_STATUS_BAR_VIBRATE, config.vibrate)
                .apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return AppContext.getInstance().getSharedPreferences();
    }
}
