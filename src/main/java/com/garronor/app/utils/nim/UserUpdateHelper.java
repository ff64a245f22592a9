/*
 * Sends the given profile fields, keyed by UserInfoFieldEnum, to the messaging SDK's UserService.
 * The result arrives asynchronously through the supplied callback, and nothing is returned here.
 */
package com.garronor.app.utils.nim;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.Map;

/**
 * 将用户资料（头像、昵称）同步到云信
 */
public class UserUpdateHelper {

    public static void update(Map<UserInfoFieldEnum, Object> fields, RequestCallbackWrapper<Void> callback) {
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(callback);
    }
}
