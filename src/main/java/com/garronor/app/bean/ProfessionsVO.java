/*
 * One profession choice as an id and a name, both read-only.
 */
package com.garronor.app.bean;

/**
 * 职业
 */
public class ProfessionsVO {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
