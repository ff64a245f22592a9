/*
 * Holds three integer contact values, one for each level from first to third, plus a string code.
 * Each has a plain getter and setter. Nothing is checked or derived, so the ints read 0 and code
 * reads null until set.
 */
package com.garronor.app.user.bean;

public class RecommendFriendsVO {
    private int firstContact;
    private int secondContact;
    private int thirdContact;
    private String code;

    public String getCode() {
        // Returns null until setCode has been called.
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * firstContact 一级联系人
     */
    public int getFirstContact() {
        return firstContact;
    }

    /**
     * firstContact 一级联系人
     */
    public void setFirstContact(int firstContact) {
        this.firstContact = firstContact;
    }

    /**
     * secondContact 二级联系人
     */
    public int getSecondContact() {
        return secondContact;
    }

    /**
     * secondContact 二级联系人
     */
    public void setSecondContact(int secondContact) {
        this.secondContact = secondContact;
    }

    /**
     * thirdContact 三级联系人
     */
    public int getThirdContact() {
        return thirdContact;
    }

    /**
     * thirdContact 三级联系人
     */
    public void setThirdContact(int thirdContact) {
        this.thirdContact = thirdContact;
    }

}
