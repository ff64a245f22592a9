// Stand-in for the NetEase NIM SDK's profile service: keeps the profiles set through updateUserInfo in memory.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.MainThreadFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {
    /** NIM's code for a request made while signed out. */
    public static final int CODE_NOT_LOGGED_IN = 1001;

    private final Map<String, NimUserInfo> profiles = new HashMap<>();

    /** One profile per account, in the order asked; an account that never set one gets an empty profile. */
    public synchronized AbortableFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String account : accounts) {
            list.add(copy(account));
        }
        return new MainThreadFuture<>(list, 0);
    }

    public synchronized NimUserInfo getUserInfo(String account) {
        return profiles.containsKey(account) ? copy(account) : null;
    }

    /** Updates the signed-in account's profile. */
    public synchronized AbortableFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        String account = NIMClient.getService(AuthService.class).getAccount();
        if (account == null) {
            return new MainThreadFuture<>(null, CODE_NOT_LOGGED_IN);
        }
        NimUserInfo info = profiles.get(account);
        if (info == null) {
            info = new NimUserInfo(account);
            profiles.put(account, info);
        }
        for (Map.Entry<UserInfoFieldEnum, Object> field : fields.entrySet()) {
            String value = field.getValue() == null ? null : field.getValue().toString();
            if (field.getKey() == UserInfoFieldEnum.Name) {
                info.setName(value);
            } else if (field.getKey() == UserInfoFieldEnum.AVATAR) {
                info.setAvatar(value);
            }
        }
        return new MainThreadFuture<>(null, 0);
    }

    private NimUserInfo copy(String account) {
        NimUserInfo copy = new NimUserInfo(account);
        NimUserInfo kept = profiles.get(account);
        if (kept != null) {
            copy.setName(kept.getName());
            copy.setAvatar(kept.getAvatar());
        }
        return copy;
    }
}
