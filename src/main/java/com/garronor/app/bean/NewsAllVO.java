/*
 * One system notice in a list, with id, introduction, date text and an isRead int rather than a
 * boolean. isRead is the only settable field, so the read state can be changed locally.
 */
package com.garronor.app.bean;

/**
 * 系统通知
 */
public class NewsAllVO {
    private int id;
    private String introduction;
    private String createdDate;
    private int isRead;

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
