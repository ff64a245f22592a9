/*
 * Singleton over BaseSpfManager that keeps small app preferences under fixed keys. It holds a
 * first-launch flag, a brand name, a separate uptoken entry, and the public and private upload
 * tokens. FileUploadManager writes those tokens after a successful fetch and reads them just
 * before each upload. Each setter writes straight through to BaseSpfManager.
 */
package com.garronor.app.storage;

import android.content.Context;

import com.garronor.app.GarroNorApplication;
import com.lanrotro.baselibrary.storage.BaseSpfManager;

public class UserSpfManager extends BaseSpfManager {
    private static UserSpfManager sManager;
    private static final String KEY_QINIU_UPLOAD_TOKEN = "upload_token";
    private static final String KEY_QINIU_UPLOAD_TOKEN_PRIVATE = "upload_token_private";
    // Preference 标签
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_TAG_FIRST = "first";
    private static final String KEY_TAG_BRANDNAME = "brandName";

    /**
     * Built lazily with the application context, so the instance does not hold onto any activity.
     */
    public static UserSpfManager getInstance() {
        if (sManager == null) {
            sManager = new UserSpfManager(GarroNorApplication.getContext());
        }
        return sManager;
    }

    // 引导页是否第一次启动
    public boolean setIsFirst(boolean value) {
        putBoolean(KEY_TAG_FIRST, value);
        return value;
    }

    public boolean getIsFirst() {
        // Defaults to true, so a fresh install with nothing stored counts as a first launch.
        return getBoolean(KEY_TAG_FIRST, true);
    }

    public String setBrandName(String value) {
        putString(KEY_TAG_BRANDNAME, value);
        return value;
    }

    public String getBrandName() {
        return getString(KEY_TAG_BRANDNAME);
    }

    //鉴权
    private static final String QINIU_UPTOKEN = "qiniu_uptoken";
    public String setUpToken(String value) {
        putString(QINIU_UPTOKEN, value);
        return value;
    }
    public String getUpToken() {
        return getString(QINIU_UPTOKEN);
    }

    private UserSpfManager(Context context) {
        super(context);
    }

    /**
     * Holds the public-bucket token read by FileUploadManager.uploadFile. Each successful fetch
     * overwrites it.
     */
    public void updateQiniuUploadToken(String token) {
        putString(KEY_QINIU_UPLOAD_TOKEN, token);
    }

    public String getQiniuUploadToken() {
        return getString(KEY_QINIU_UPLOAD_TOKEN);
    }

    /**
     * Holds the private-bucket token read by uploadFile2 and uploadFile3.
     */
    public void updateQiniuUploadTokenPrivate(String token) {
        putString(KEY_QINIU_UPLOAD_TOKEN_PRIVATE, token);
    }

    public String getQiniuUploadTokenPrivate() {
        return getString(KEY_QINIU_UPLOAD_TOKEN_PRIVATE);
    }

}
