/*
 * Models the reply to submitting an order: result carries the new order's oid and a list of users,
 * and returncode sits beside result at the top level. All fields are read-only once the response
 * is read.
 */
package com.garronor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交订单的返回
 */
public class OrderResultVO extends ApiResponse {
    private ResultBean result;
    private String returncode;

    public ResultBean getResult() {
        return result;
    }

    public String getReturncode() {
        return returncode;
    }

    public static class ResultBean {
        private int oid;
        /**
         * Declared as ArrayList rather than List; since ArrayList is Serializable and so is each
         * UserListBean, the whole list can be written out by Java serialization.
         */
        private ArrayList<UserListBean> userList;

        public int getOid() {
            return oid;
        }

        public ArrayList<UserListBean> getUserList() {
            return userList;
        }

        /**
         * Serializable so each user, or the whole userList, can go through Java serialization.
         */
        public static class UserListBean implements Serializable {
            private int id;
            private String face;
            private String nickName;
            private int age;
            private int sex;
            private int height;
            private int weight;

            public int getId() {
                return id;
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

            public int getHeight() {
                return height;
            }

            public int getWeight() {
                return weight;
            }
        }
    }
}
