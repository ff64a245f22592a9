/*
 * Holds the prepay order fields that a WeChat PayReq needs, exposed read-only through getters.
 */
package com.garronor.app.wxapi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信预付订单（PayReq 字段）
 */
public class WXPayEntryVO {
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    /**
     * package is a Java keyword, so the field is named packageX and Gson maps the JSON key package
     * onto it.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
