/*
 * Response to creating an order; its result carries only the new order's oid.
 */
package com.garronor.app.bean;

/**
 * 发布开黑订单的返回
 */
public class AddVideoOrderVO extends ApiResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int oid;

        public int getOid() {
            return oid;
        }
    }
}
