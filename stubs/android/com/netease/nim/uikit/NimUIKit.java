// Stand-in for the NetEase NIM UIKit's entry point: sign-in through the SDK and the P2P session screen.
package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NimUIKit {
    private static Context context;

    private NimUIKit() {
    }

    public static void init(Context ctx) {
        // Keeps only the context, unlike UIKit's init, which also sets up caches.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static AbortableFuture<LoginInfo> doLogin(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        // Callback passed straight through; UIKit wraps it to record the signed-in account.
        future.setCallback(callback);
        return future;
    }

    /** Opens the chat screen with the account, showing the customization's actions. */
    public static void startP2PSession(Context context, String account, SessionCustomization customization) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(P2PMessageActivity.EXTRA_ACCOUNT, account);
        intent.putExtra(P2PMessageActivity.EXTRA_CUSTOMIZATION, customization);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
