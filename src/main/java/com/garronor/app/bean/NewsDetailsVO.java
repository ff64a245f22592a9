/*
 * One system notice in full, adding a title to the list item's fields; all four fields are
 * read-only and hold null or 0 when missing.
 */
package com.garronor.app.bean;

/**
 * 系统通知详情
 */
public class NewsDetailsVO {
    private int id;
    private String title;
    private String introduction;
    private String createdDate;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
