/*
 * On creation, checks the cached license of the ID-card quality library. If the license fails, it
 * shows an authorization-failed toast, reports RESULT_CANCELED and closes; otherwise onCreate does
 * nothing further.
 */
package com.garronor.app.user.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garronor.app.R;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.megvii.idcardquality.IDCardQualityLicenseManager;

/**
 * 身份证扫描(人脸识别厂商的身份证质量检测)。输入 "side"(0 正面, 1 反面)、"isvertical";
 * 成功时以 RESULT_OK 返回 "idcardImg"(byte[]) 与 "side"。
 * 扫描只在厂商授权有效时进行; 没有授权时提示授权失败并以 RESULT_CANCELED 返回。
 */
public class IDCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a result above zero passes; both 0 and negative values take the cancel path.
        if (new IDCardQualityLicenseManager(this).checkCachedLicense() <= 0) {
            WinToast.toast(this, R.string.meglive_auth_failed);
            // The result is set before finish so that the starting screen receives
            // RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
