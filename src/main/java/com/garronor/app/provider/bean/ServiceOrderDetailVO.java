/*
 * Holds one order as seen by the service provider: the service type's image, name, summary and
 * code, the customer's face, nick name, sex and age, plus shop, price, address, timing, head count
 * and status fields. Only status and serverIsSignin have setters, so only those two can be updated
 * on the local copy without fetching the detail again.
 */
package com.garronor.app.provider.bean;

/**
 * 服务者订单详情
 */
public class ServiceOrderDetailVO {
    /**
     * id and orderId are separate fields that may hold different numbers; check which one a
     * request expects.
     */
    private int id;
    private int orderId;
    private int userId;
    private String typeBigImage;
    private String typeName;
    private String typeSummary;
    private String typeCoding;
    private String face;
    private String nickName;
    private int sex;
    /**
     * age is a String, although sex next to it is an int.
     */
    private String age;
    private String shopName;
    /**
     * Price is kept as text, so it must be parsed before any calculation.
     */
    private String price;
    private String address;
    /**
     * A second address field alongside the plain address text, also a String.
     */
    private String addressLocation;
    private String agreementTime;
    private int minute;
    private int orderDuration;
    private int peoples;
    /**
     * An int code with a setter, so the screen can update its local copy without a reload.
     */
    private int status;
    private int isWinning;
    private int commentStatus;
    /**
     * Settable like status, so a local sign-in change can be written into this object.
     */
    private int serverIsSignin;

    public int getId() {
        return id;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getUserId() {
        return userId;
    }

    public String getTypeBigImage() {
        return typeBigImage;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeSummary() {
        return typeSummary;
    }

    public String getTypeCoding() {
        return typeCoding;
    }

    public String getFace() {
        return face;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getShopName() {
        return shopName;
    }

    public String getPrice() {
        return price;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressLocation() {
        return addressLocation;
    }

    public String getAgreementTime() {
        return agreementTime;
    }

    public int getMinute() {
        return minute;
    }

    public int getOrderDuration() {
        return orderDuration;
    }

    public int getPeoples() {
        return peoples;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsWinning() {
        return isWinning;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public int getServerIsSignin() {
        return serverIsSignin;
    }

    public void setServerIsSignin(int serverIsSignin) {
        this.serverIsSignin = serverIsSignin;
    }
}
