/*
 * Read-only medal entry holding a numeric id, a name and an img string, with getters only.
 */
package com.garronor.app.user.bean;

/**
 * 勋章
 */
public class UserMedalVO {
    private int id;
    private String name;
    private String img;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
