/*
 * Wraps the signature reply: result holds a single sig string, null when the response has none.
 */
package com.garronor.app.bean;

/**
 * 云信签名
 */
public class SignVO extends ApiResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String sig;

        public String getSig() {
            return sig;
        }
    }
}
