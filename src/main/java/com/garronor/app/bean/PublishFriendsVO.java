/*
 * Holds one picked image for a new post as text, plus a cb_secret flag; both have setters and
 * neither is checked.
 */
package com.garronor.app.bean;

/**
 * 发帖时选中的图片
 */
public class PublishFriendsVO {
    private String img;
    private boolean cb_secret;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isCb_secret() {
        return cb_secret;
    }

    public void setCb_secret(boolean cb_secret) {
        this.cb_secret = cb_secret;
    }
}
