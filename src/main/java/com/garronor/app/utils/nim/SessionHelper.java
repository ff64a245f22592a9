/*
 * Opens a one-to-one chat for an account through NimUIKit, always passing the same lazily built
 * SessionCustomization.
 */
package com.garronor.app.utils.nim;

import android.content.Context;

import com.garronor.app.utils.nim.avchat.action.AVChatAction;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.util.ArrayList;

/**
 * 单聊会话：会话页的“+”面板里有语音通话和视频通话
 */
public class SessionHelper {

    private static SessionCustomization p2pCustomization;

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account, getP2pCustomization());
    }

    private static SessionCustomization getP2pCustomization() {
        // The customization is built on first use and cached in the static field, so every later
        // session reuses the same action list. Audio is added before video, which sets their order
        // in the panel.
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization();
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new AVChatAction(AVChatType.AUDIO));
            actions.add(new AVChatAction(AVChatType.VIDEO));
            p2pCustomization.actions = actions;
        }
        return p2pCustomization;
    }
}
