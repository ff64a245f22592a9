/*
 * Read-only blacklist entry holding the other user's id, nickname and face, each with a getter
 * only.
 */
package com.garronor.app.set.bean;

/**
 * 黑名单
 */
public class BlackVO {
    private int toUserId;
    private String toUserNickName;
    private String toUserFace;

    public int getToUserId() {
        return toUserId;
    }

    public String getToUserNickName() {
        return toUserNickName;
    }

    public String getToUserFace() {
        return toUserFace;
    }
}
