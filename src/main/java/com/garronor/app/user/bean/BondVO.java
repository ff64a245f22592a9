/*
 * Read-only deposit tier with an id, a name and an amount kept as text.
 */
package com.garronor.app.user.bean;

/**
 * 保证金档位
 */
public class BondVO {
    private int id;
    private String name;
    private String amount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}
