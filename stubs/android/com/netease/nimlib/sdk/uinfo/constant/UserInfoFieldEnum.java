// Stand-in for the NetEase NIM SDK: profile fields an account can update.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name, AVATAR
}
