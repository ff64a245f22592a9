/*
 * One dispatched order offered for grabbing, with the requester, place, party size, time and
 * price. Unlike most beans here it does not extend ApiResponse; it arrives inside the
 * ApiResponsible list that BaseLoader.getSingleOrders returns.
 */
package com.garronor.app.bean;

/**
 * 派单（抢单用）
 */
public class SingleOrdersVO {
    /**
     * orderId is text, and BaseLoader.userJoin and giveUpOrders also take a String oid, so it can
     * be passed to them as is.
     */
    private String orderId;
    private int userId;
    private String face;
    private String nickName;
    /**
     * Sex is a string here, as in OrderDetailsVO's order level, not the int used on joined users.
     */
    private String sex;
    private int age;
    private String typeName;
    private String shopName;
    private String address;
    private int peoples;
    private String agreementTime;
    private int orderDuration;
    private String price;

    public String getOrderId() {
        return orderId;
    }

    public int getUserId() {
        return userId;
    }

    public String getFace() {
        return face;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public int getPeoples() {
        return peoples;
    }

    public String getAgreementTime() {
        return agreementTime;
    }

    public int getOrderDuration() {
        return orderDuration;
    }

    public String getPrice() {
        return price;
    }
}
