/*
 * Read-only position of one provider, with id, nick name and face. lat and lng are Strings, so
 * they must be parsed to numbers before they can serve as map coordinates.
 */
package com.garronor.app.user.bean;

/**
 * 服务者位置
 */
public class MapServerLocationVO {
    private int userId;
    private String nickName;
    private String face;
    private String lat;
    private String lng;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFace() {
        return face;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
