/*
 * Three read-only flags from a phone lookup; each stays false until assigned, because boolean
 * fields default to false.
 */
package com.garronor.app.login.bean;

/**
 * 手机号查询结果
 */
public class TestPhoneVO {
    private boolean status;
    private boolean isBindQQId;
    private boolean isBindWeiXinId;

    public boolean isStatus() {
        return status;
    }

    public boolean isIsBindQQId() {
        return isBindQQId;
    }

    public boolean isIsBindWeiXinId() {
        return isBindWeiXinId;
    }
}
