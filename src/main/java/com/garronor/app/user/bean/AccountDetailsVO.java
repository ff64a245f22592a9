/*
 * One account detail entry: id, remark, amount text, type code and creation date are read-only,
 * and a separate date field can be set.
 */
package com.garronor.app.user.bean;

/**
 * 资金明细
 */
public class AccountDetailsVO {
    private int id;
    private String remark;
    private String amount;
    private int type;
    private String createdDate;
    /**
     * The only settable field, kept apart from createdDate, so a caller can store a derived date
     * without changing the original creation string.
     */
    private String date;

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getAmount() {
        return amount;
    }

    public int getType() {
        return type;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
