/*
 * Carries a single integer authentication state, read and written through a plain getter and
 * setter.
 */
package com.garronor.app.user.bean;

public class AuthenVO {
    private int isIdCardAuthen;

    public int getIsIdCardAuthen() {
        return isIdCardAuthen;
    }

    public void setIsIdCardAuthen(int isIdCardAuthen) {
        this.isIdCardAuthen = isIdCardAuthen;
    }
}
