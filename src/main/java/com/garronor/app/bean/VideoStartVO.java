/*
 * Reply returned by BaseLoader.beginVideo: result holds one amount as a double, 0.0 when the
 * response omits it.
 */
package com.garronor.app.bean;

/**
 * 开始开黑的返回
 */
public class VideoStartVO extends ApiResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private double amount;

        public double getAmount() {
            return amount;
        }
    }
}
