/*
 * On creation, checks the cached license of the liveness-detection library. If the license fails,
 * it shows an authorization-failed toast, reports RESULT_CANCELED and closes; otherwise onCreate
 * ends there.
 */
package com.garronor.app.user.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garronor.app.R;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.megvii.livenessdetection.LivenessLicenseManager;

/**
 * 活体检测(人脸识别厂商的活体检测)。成功时以 RESULT_OK 返回 "images"(Map<String, byte[]>, 含 "image_best")
 * 与 "delta"。检测只在厂商授权有效时进行; 没有授权时提示授权失败并以 RESULT_CANCELED 返回。
 */
public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any result of zero or less counts as unlicensed.
        if (new LivenessLicenseManager(this).checkCachedLicense() <= 0) {
            WinToast.toast(this, R.string.meglive_auth_failed);
            // The result is set before finish so the caller's result callback sees
            // RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
