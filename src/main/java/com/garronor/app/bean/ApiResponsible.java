/*
 * Adds a typed result payload, exposed by getResponse, to ApiResponse.
 */
package com.garronor.app.bean;

/**
 * <p/>一层解析数据返回正常数据
 */
public class ApiResponsible<T> extends ApiResponse {

    private T result;

    public T getResponse() {
        return result;
    }

}
