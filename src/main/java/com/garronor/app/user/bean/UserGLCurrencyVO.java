/*
 * Read-only pair of an order's numeric id and its order number text.
 */
package com.garronor.app.user.bean;

/**
 * 鹅那鱼蛋订单
 */
public class UserGLCurrencyVO {
    private int id;
    private String orderno;

    public int getId() {
        return id;
    }

    public String getOrderno() {
        return orderno;
    }
}
