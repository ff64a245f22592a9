/*
 * String constants used as storage keys. The string, not the field name, is what gets saved, so
 * changing a value loses access to entries stored under the old one.
 */
package com.garronor.app.constant;

/**
 * <p/>Key 本地缓存在preference
 */
public class Keys {
    //用于缓存
    public static final String INTENT_USERNAME = "INTENT_USERNAME";
    public static final String INTENT_PASSWORD = "INTENT_PASSWORD";

    //token记录
    public static final String REFRESH_TOKEN = "REFRESH_TOKEN";
    public static final String TOKEN_TYPE = "TOKEN_TYPE";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";

    //是否已登录
    public static final String ISLOGIN = "isLogin";
    //用户信息组
    public static final String USERTYPE = "USERTYPE"; //用户身份
    /**
     * Several values, like this one, are camel case rather than matching the field name, so search
     * for the string itself when looking through stored data.
     */
    public static final String USERINFO = "userInfo"; //用户信息 对象化
    public static final String TYPELIST = "typeList"; //个人用户行业集合
    public static final String NICKNAME = "NICKNAME"; //昵称
    public static final String USERID = "USERID"; //id
    public static final String CITYID = "CITYID"; //城市id
    public static final String SIGTOKEN = "SIGTOKEN"; //im用户登录需要得token
    public static final String NOREADNUMBER = "noReadNumber";//未读消息数量
    public static final String VIDEOMONEY = "VIDEOMONEY"; //用户余额
    public static final String THREEURL = "threeUrl"; //余额解释界面
    public static final String THREENAME = "threeName";
}
