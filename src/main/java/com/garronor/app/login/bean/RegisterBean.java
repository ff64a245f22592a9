/*
 * Registration result with a settable id that callers may overwrite, and a read-only user name.
 */
package com.garronor.app.login.bean;

/**
 * 注册返回；也作绑定事件（id 1 绑定，0 登录）
 */
public class RegisterBean {
    private int id;
    private String userName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }
}
