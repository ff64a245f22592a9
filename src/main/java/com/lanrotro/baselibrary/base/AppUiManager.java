/*
 * Keeps a lazily created singleton list of open activities. BaseActivity adds to it on create and
 * removes from it on destroy, so exitApp can finish them all.
 */
package com.lanrotro.baselibrary.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：BaseActivity 创建时入栈、销毁时出栈，exitApp 关闭所有页面。
 */
public class AppUiManager {

    private static AppUiManager sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized AppUiManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppUiManager();
        }
        return sInstance;
    }

    void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关闭栈中所有页面；killProcess 为 true 时再结束进程
     */
    public void exitApp(Context context, boolean killProcess) {
        // Loops over a copy so the live list may change during the loop; the calling context is
        // skipped so the caller can close itself.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity != context && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
