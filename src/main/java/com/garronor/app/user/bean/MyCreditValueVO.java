/*
 * Holds a user's points total, a newTime string, the texts of addPointMethod and pointRule, and a
 * list of privileges. Each ListPrivilegeBean carries a privilege's id, name, image and a points
 * value; CurrentPrivilegesAdapter displays the image and the name. All fields have getters only.
 */
package com.garronor.app.user.bean;

import java.util.List;

/**
 * 积分信息
 */
public class MyCreditValueVO {
    private int points;
    private String newTime;
    private String addPointMethod;
    private String pointRule;
    /**
     * Null until filled; give CurrentPrivilegesAdapter a non-null list, because its getCount calls
     * size() on it.
     */
    private List<ListPrivilegeBean> listPrivilege;

    public int getPoints() {
        return points;
    }

    public String getNewTime() {
        return newTime;
    }

    public String getAddPointMethod() {
        return addPointMethod;
    }

    public String getPointRule() {
        return pointRule;
    }

    public List<ListPrivilegeBean> getListPrivilege() {
        return listPrivilege;
    }

    /**
     * A static nested class, so instances exist without an enclosing MyCreditValueVO.
     */
    public static class ListPrivilegeBean {
        private int id;
        private String name;
        private String img;
        private int points;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public int getPoints() {
            return points;
        }
    }
}
