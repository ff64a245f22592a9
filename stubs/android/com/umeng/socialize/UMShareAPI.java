// Stand-in for the Umeng share/sign-in SDK (a sign-in service): QQ and WeChat count as installed, and signing in
// answers a test identity of the platform (uid, name, iconurl) on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private UMShareConfig config;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /**
     * Every platform counts as installed, whatever the device has, whereas Umeng checks for the
     * platform's app.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Map<String, String> data = new HashMap<>();
                String id = platform.name().toLowerCase();
                data.put("uid", "test_" + id + "_uid");
                data.put("name", platform.getLabel() + "测试用户");
                data.put("iconurl", com.lanrotro.baselibrary.alipay.HttpUrlUtil.HTTP_QINIU_URL + "seed_" + id + "_icon.png");
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /**
     * Left empty because sign-in here never opens another app, whereas Umeng needs this call to
     * pass back that app's result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
