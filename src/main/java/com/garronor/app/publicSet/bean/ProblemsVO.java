/*
 * One FAQ entry: id, title and content are read-only, while open is a mutable flag, false by
 * default, that CommonProblemAdapter reads to show or hide the answer.
 */
package com.garronor.app.publicSet.bean;

/**
 * 常见问题
 */
public class ProblemsVO {
    private int id;
    private String title;
    private String content;
    private boolean open;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
