/*
 * Intent extra key names shared between screens for passing data, the account, notification
 * origin, source screen and a P2P jump flag.
 */
package com.garronor.app.utils.nim.model;

/**
 *
 * 基本扩展意图标签
 */

public interface Extras {

    public static final String EXTRA_DATA = "data";

    public static final String EXTRA_ACCOUNT = "account";

    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";

    // 从哪个 Activity 跳过来
    public static final String EXTRA_FROM = "from";

    public static final String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";

}
