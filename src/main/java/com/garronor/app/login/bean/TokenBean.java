/*
 * Read-only holder for the access token, token type, refresh token and user id. Unlike
 * MergeAccountVO, userId here is a String.
 */
package com.garronor.app.login.bean;

/**
 * token 接口的返回
 */
public class TokenBean {
    private String access_token;
    private String token_type;
    private String refresh_token;
    private String userId;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getUserId() {
        return userId;
    }
}
