// Stand-in for the NetEase NIM SDK's sign-in service: any non-empty account with a non-empty token signs in.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.MainThreadFuture;

public class AuthService {
    /** NIM's code for a wrong account or token. */
    public static final int CODE_BAD_LOGIN = 302;

    private volatile String account;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return new MainThreadFuture<>(null, CODE_BAD_LOGIN);
        }
        account = info.getAccount();
        return new MainThreadFuture<>(info, 0);
    }

    public void logout() {
        account = null;
    }

    /** The account signed in here, or null. */
    public String getAccount() {
        return account;
    }

    /** No other client of the account ever kicks this one out here. */
    public int getKickedClientType() {
        return 0;
    }
}
