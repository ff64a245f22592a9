/*
 * Read-only snapshot of a user's account figures: balance, recharge, frozen amount, income totals
 * and cash-out total, plus a title name, a title image and a member number. There are no setters
 * and no constructor, so the fields are filled from outside ordinary method calls.
 */
package com.garronor.app.user.bean;

/**
 * 用户账户信息
 */
public class UserAccountVO {
    /**
     * Every money figure here is a string, so it displays as received and needs parsing for any
     * calculation.
     */
    private String amount;
    private String rechargeAmount;
    private String freezeAmount;
    private String todayIncome;
    private String totalIncome;
    private String cashApplyTotal;
    private String titleName;
    private String titleImg;
    private String memberNumber;

    public String getAmount() {
        return amount;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public String getFreezeAmount() {
        return freezeAmount;
    }

    public String getTodayIncome() {
        return todayIncome;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public String getCashApplyTotal() {
        return cashApplyTotal;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getMemberNumber() {
        return memberNumber;
    }
}
