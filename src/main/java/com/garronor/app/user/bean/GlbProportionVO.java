/*
 * Read-only package entry with an id, a money string and a glbNumber string; both values need
 * parsing before any arithmetic.
 */
package com.garronor.app.user.bean;

/**
 * 鹅那鱼蛋套餐
 */
public class GlbProportionVO {
    private int id;
    private String money;
    private String glbNumber;

    public int getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getGlbNumber() {
        return glbNumber;
    }
}
