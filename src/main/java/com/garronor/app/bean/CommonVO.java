/*
 * ApiResponse whose result is plain text. AdviceActivity and ReportActivity read only its success
 * flag and message.
 */
package com.garronor.app.bean;

/**
 * 通用返回，result 为字符串
 */
public class CommonVO extends ApiResponse {
    private String result;

    public String getResult() {
        return result;
    }
}
