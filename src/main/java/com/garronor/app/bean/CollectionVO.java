/*
 * A followed user, identified by the toUser fields: the target user's id, nickname and face image.
 */
package com.garronor.app.bean;

/**
 * 收藏（关注）的人
 */
public class CollectionVO {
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
