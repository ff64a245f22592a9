/*
 * Models a page of orders: result holds one ResultBean per order, each with type, shop, time,
 * price, status text and a short list of joined users. Every field is read-only and set from the
 * response body, so an entry can be replaced but not edited.
 */
package com.garronor.app.bean;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListVO extends ApiResponse {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private String typeName;
        private String typeCoding;
        private String typeImage;
        private String shopName;
        private String agreementTime;
        private int minute;
        /**
         * orderDuration is an int here but a String in ServerOrderVO, so display code shared by
         * both must convert one of them.
         */
        private int orderDuration;
        private String price;
        private String status;
        /**
         * Colour kept as text; its format is not checked here.
         */
        private String skillColor;
        /**
         * Null when missing from the response.
         */
        private List<UserJoinListBean> userJoinList;

        public int getId() {
            return id;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTypeCoding() {
            return typeCoding;
        }

        public String getTypeImage() {
            return typeImage;
        }

        public String getShopName() {
            return shopName;
        }

        public String getAgreementTime() {
            return agreementTime;
        }

        public int getMinute() {
            return minute;
        }

        public int getOrderDuration() {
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

        public List<UserJoinListBean> getUserJoinList() {
            return userJoinList;
        }

        /**
         * Joined-user entry cut down to id, userId, avatar and nickname; it is a different type
         * from OrderDetailsVO's UserJoinListBean, so the two cannot be swapped.
         */
        public static class UserJoinListBean {
            private int id;
            private int userId;
            private String face;
            private String nickName;

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public String getFace() {
                return face;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }
}
