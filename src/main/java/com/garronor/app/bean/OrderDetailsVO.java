/*
 * Models one order's details: result is a single ResultBean, not a list, holding the order's
 * service type, time, party size, price and shop, plus userJoinList with one entry per joined
 * user. Fields are filled from the response body and read through getters. Only three flags on a
 * joined user have setters, so those can be changed in place while the rest of the order stays as
 * loaded.
 */
package com.garronor.app.bean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsVO extends ApiResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        /**
         * Status comes as a string, not an int, so compare it as text.
         */
        private String status;
        private String typeBigImage;
        private String typeName;
        private String typeSummary;
        private String typeCoding;
        private String agreementTime;
        /**
         * minute and orderDuration are separate ints; how they combine into a length of time is
         * not set here, and each is 0 when missing.
         */
        private int minute;
        private int orderDuration;
        private int peoples;
        /**
         * Sex is a string at order level but an int on each joined user, so the two cannot be
         * compared directly.
         */
        private String sex;
        /**
         * Price is kept as text, so parse it before any arithmetic, and expect null when it is
         * missing.
         */
        private String price;
        private String shopName;
        /**
         * Joined users; null, not empty, when the response has no such field.
         */
        private List<UserJoinListBean> userJoinList;

        public int getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getTypeBigImage() {
            return typeBigImage;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTypeSummary() {
            return typeSummary;
        }

        public String getTypeCoding() {
            return typeCoding;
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

        public int getPeoples() {
            return peoples;
        }

        public String getSex() {
            return sex;
        }

        public String getPrice() {
            return price;
        }

        public String getShopName() {
            return shopName;
        }

        public List<UserJoinListBean> getUserJoinList() {
            return userJoinList;
        }

        public static class UserJoinListBean {
            private int id;
            private int userId;
            private String face;
            private String nickName;
            private int age;
            private int sex;
            /**
             * These flags are ints, not booleans; isCollocation, isWinning and isFinish have
             * setters so they can be updated locally, while isCancel and commentStatus stay as
             * loaded.
             */
            private int isCollocation;
            private int isCancel;
            private int commentStatus;
            private int isWinning;
            private int isFinish;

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

            public int getAge() {
                return age;
            }

            public int getSex() {
                return sex;
            }

            public int getIsCollocation() {
                return isCollocation;
            }

            public void setIsCollocation(int isCollocation) {
                this.isCollocation = isCollocation;
            }

            public int getIsCancel() {
                return isCancel;
            }

            public int getCommentStatus() {
                return commentStatus;
            }

            public int getIsWinning() {
                return isWinning;
            }

            public void setIsWinning(int isWinning) {
                this.isWinning = isWinning;
            }

            public int getIsFinish() {
                return isFinish;
            }

            public void setIsFinish(int isFinish) {
                this.isFinish = isFinish;
            }
        }
    }
}
