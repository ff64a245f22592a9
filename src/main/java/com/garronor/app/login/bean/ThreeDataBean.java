/*
 * Plain holder for the uid, icon URL and name from a third-party login. Every field has a getter
 * and a setter, so callers fill it in and pass it on themselves.
 */
package com.garronor.app.login.bean;

/**
 * 第三方登录拿到的资料
 */
public class ThreeDataBean {
    private String uid;
    private String iconurl;
    private String name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
