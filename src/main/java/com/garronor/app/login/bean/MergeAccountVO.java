/*
 * Holds the user id from an account merge, exposed through a single getter and no setter.
 */
package com.garronor.app.login.bean;

/**
 * 合并账号的返回
 */
public class MergeAccountVO {
    private int userId;

    public int getUserId() {
        return userId;
    }
}
