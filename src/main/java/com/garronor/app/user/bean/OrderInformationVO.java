/*
 * Keeps the int orderId and the String orderNo as two separate read-only identifiers.
 */
package com.garronor.app.user.bean;

/**
 * 下单返回的订单
 */
public class OrderInformationVO {
    private int orderId;
    private String orderNo;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
