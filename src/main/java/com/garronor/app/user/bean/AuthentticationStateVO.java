/*
 * Groups a user's authentication flags: two integer states (isAuthen and isIdCardAuthen) and two
 * booleans (isBindWeiXin and isBindQQ). The fields are independent, and none is derived from
 * another. Each starts at Java's default of 0 or false until its setter runs.
 */
package com.garronor.app.user.bean;

public class AuthentticationStateVO {

    /**
     * 用户认证状态
     */
    private int isAuthen;
    private boolean isBindWeiXin;
    /**
     * 身份认证状态
     */
    private int isIdCardAuthen;

    public int getIsIdCardAuthen() {
        return isIdCardAuthen;
    }

    public void setIsIdCardAuthen(int isIdCardAuthen) {
        this.isIdCardAuthen = isIdCardAuthen;
    }

    private boolean isBindQQ;

    public int getIsAuthen() {
        return isAuthen;
    }

    public void setIsAuthen(int isAuthen) {
        this.isAuthen = isAuthen;
    }

    public boolean isIsBindWeiXin() {
        return isBindWeiXin;
    }

    public void setIsBindWeiXin(boolean isBindWeiXin) {
        this.isBindWeiXin = isBindWeiXin;
    }

    public boolean isIsBindQQ() {
        return isBindQQ;
    }

    public void setIsBindQQ(boolean isBindQQ) {
        this.isBindQQ = isBindQQ;
    }
}
