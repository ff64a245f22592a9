/*
 * Models a user's home page: result is a single ResultBean with profile text, body stats, points,
 * review counts, two scores and two relation flags. Both the wrapper and ResultBean are
 * Serializable, so the whole page can be written out by Java serialization. Fields inherited from
 * ApiResponse are kept only if ApiResponse is itself Serializable.
 */
package com.garronor.app.bean;

import java.io.Serializable;

/**
 * 用户主页信息
 */
public class UserMainVO extends ApiResponse implements Serializable {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int id;
        private String userType;
        /**
         * typeIds is kept as one string rather than a list.
         */
        private String typeIds;
        private String face;
        private String nickname;
        private String signature;
        private String videoUrl;
        private String titleName;
        private String titleImg;
        private String professionName;
        private String cityName;
        private String sex;
        private int age;
        private int height;
        private int weight;
        private int points;
        /**
         * goodNumber, inNumber and badNumber are separate counts; no total is stored, so add them
         * when one is needed.
         */
        private int goodNumber;
        private int inNumber;
        private int badNumber;
        /**
         * Skill and service scores as floats, 0.0 when missing.
         */
        private float commentSkill;
        private float commentService;
        private boolean collection;
        /**
         * Boolean field named isBack; its getter is isIsBack, not isBack, which matters to any
         * code that finds accessors by name.
         */
        private boolean isBack;

        public int getId() {
            return id;
        }

        public String getUserType() {
            return userType;
        }

        public String getTypeIds() {
            return typeIds;
        }

        public String getFace() {
            return face;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getTitleName() {
            return titleName;
        }

        public String getTitleImg() {
            return titleImg;
        }

        public String getProfessionName() {
            return professionName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public int getHeight() {
            return height;
        }

        public int getWeight() {
            return weight;
        }

        public int getPoints() {
            return points;
        }

        public int getGoodNumber() {
            return goodNumber;
        }

        public int getInNumber() {
            return inNumber;
        }

        public int getBadNumber() {
            return badNumber;
        }

        public float getCommentSkill() {
            return commentSkill;
        }

        public float getCommentService() {
            return commentService;
        }

        public boolean isCollection() {
            return collection;
        }

        /**
         * collection and isBack are the only mutable fields, so those two flags can be flipped
         * locally while the rest stays as loaded.
         */
        public void setCollection(boolean collection) {
            this.collection = collection;
        }

        public boolean isIsBack() {
            return isBack;
        }

        public void setIsBack(boolean isBack) {
            this.isBack = isBack;
        }
    }
}
