/*
 * Carries one unread-message count as an int, which reads 0 until it is set.
 */
package com.garronor.app.sysmsg.bean;

/**
 * 未读消息数事件
 */
public class NoReadNumber {
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
