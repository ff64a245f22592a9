/*
 * Returns the value as stored; any decoding is left to the caller.
 */
package com.garronor.app.user.bean;

/**
 * 配置项（value 为 Base64）
 */
public class SystemConfigVO {
    private String value;

    public String getValue() {
        return value;
    }
}
