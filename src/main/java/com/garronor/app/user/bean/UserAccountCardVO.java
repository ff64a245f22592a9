/*
 * Carries one account card's name, card ID, amount and card URL as plain strings; implementing
 * Serializable lets an instance travel in an Intent or Bundle extra between screens.
 */
package com.garronor.app.user.bean;

import java.io.Serializable;

/**
 * 账户卡片
 */
public class UserAccountCardVO implements Serializable {
    private String name;
    private String cardID;
    /**
     * Kept as text, so the amount shows exactly as received and must be parsed before any
     * arithmetic.
     */
    private String amount;
    private String cardUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }
}
