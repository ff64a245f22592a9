/*
 * Models a page of the service provider's orders: result lists one ResultBean per order with its
 * own id, an orderId, a userId and avatar, and time, price and status text. All fields are
 * read-only.
 */
package com.garronor.app.bean;

import java.util.List;

/**
 * 服务者订单列表
 */
public class ServerOrderVO extends ApiResponse {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        /**
         * id and orderId are separate values, so check which one an endpoint expects before
         * passing either.
         */
        private int orderId;
        private int userId;
        private String typeName;
        private String typeCoding;
        private String shopName;
        private String face;
        private String agreementTime;
        private int minute;
        /**
         * orderDuration is a String here, unlike the int in OrderListVO and OrderDetailsVO.
         */
        private String orderDuration;
        private String price;
        private String status;
        private String skillColor;

        public int getId() {
            return id;
        }

        public int getOrderId() {
            return orderId;
        }

        public int getUserId() {
            return userId;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTypeCoding() {
            return typeCoding;
        }

        public String getShopName() {
            return shopName;
        }

        public String getFace() {
            return face;
        }

        public String getAgreementTime() {
            return agreementTime;
        }

        public int getMinute() {
            return minute;
        }

        public String getOrderDuration() {
            return orderDuration;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public String getSkillColor() {
            return skillColor;
        }
    }
}
