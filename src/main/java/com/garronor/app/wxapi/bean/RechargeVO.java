/*
 * Carries one recharge record's status code, which is read-only.
 */
package com.garronor.app.wxapi.bean;

/**
 * 充值记录
 */
public class RechargeVO {
    private int status;

    public int getStatus() {
        return status;
    }
}
