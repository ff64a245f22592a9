/*
 * Runs once when the process starts: it stores the application context in a static field,
 * initialises the nimlib SDK and its UI kit, and installs the default status-bar notification
 * config in AppCache. getLoginInfo runs as the argument to NIMClient.init, so a saved account is
 * already in AppCache before NimUIKit.init runs. serviceIntent is plain per-process state that
 * other code sets and reads through the getter and setter.
 */
package com.garronor.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garronor.app.activity.WelcomeActivity;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.nim.AppCache;
import com.garronor.app.utils.nim.Preferences;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class GarroNorApplication extends Application {

    /**
     * Assigned in onCreate, so getContext returns null if it is called before the Application has
     * been created.
     */
    private static Context context;

    /**
     * 定位上报服务的启动意图，每个进程只启动一次
     */
    private Intent serviceIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppContext.init(this);

        // 云信：有保存的帐号和 token 时自动登录
        NIMClient.init(this, getLoginInfo());
        NimUIKit.init(this);

        // 默认的通知栏配置，点击通知进入 WelcomeActivity
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = WelcomeActivity.class;
        AppCache.setNotificationConfig(config);
    }

    /**
     * Returns credentials only when both the saved account and the saved token are non-empty, and
     * records the account in AppCache as a side effect. Otherwise it returns null, and
     * NIMClient.init starts without an automatic login.
     */
    private LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            AppCache.setAccount(account);
            return new LoginInfo(account, token);
        }
        return null;
    }

    public static Context getContext() {
        return context;
    }

    public Intent getServiceIntent() {
        return serviceIntent;
    }

    public void setServiceIntent(Intent serviceIntent) {
        this.serviceIntent = serviceIntent;
    }
}
