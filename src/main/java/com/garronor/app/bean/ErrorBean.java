/*
 * Error body holding a single error_description message string.
 */
package com.garronor.app.bean;

/**
 * token 接口 400 时的错误体
 */
public class ErrorBean {
    private String error_description;

    public String getError_description() {
        return error_description;
    }
}
