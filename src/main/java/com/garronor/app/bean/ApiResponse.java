/*
 * Base reply holding a success flag and a message, both read-only.
 */
package com.garronor.app.bean;

/**
 * <p/>Model class
 */
public class ApiResponse {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }


}
