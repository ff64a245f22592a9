/*
 * Models the list of service types: each ResultBean gives a type's id, name, coding, images,
 * summary, keyword, start time and length bounds. ResultBean is Serializable so an entry can be
 * passed whole through Java serialization, and its set flag is its only field with a setter.
 */
package com.garronor.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务类型列表
 */
public class HomeTypeVO extends ApiResponse {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int id;
        private String name;
        private String typeCoding;
        private String images;
        private String bigImages;
        private String summary;
        private String keyWord;
        private int startTime;
        /**
         * Minimum and maximum length as doubles; nothing here checks that minimum is at most
         * maximum, and both are 0.0 when missing.
         */
        private double minimumLength;
        private double maximumLength;
        private boolean set;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTypeCoding() {
            return typeCoding;
        }

        public String getImages() {
            return images;
        }

        public String getBigImages() {
            return bigImages;
        }

        public String getSummary() {
            return summary;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public int getStartTime() {
            return startTime;
        }

        public double getMinimumLength() {
            return minimumLength;
        }

        public double getMaximumLength() {
            return maximumLength;
        }

        public boolean isSet() {
            return set;
        }

        /**
         * The set flag is the only mutable field; it is changed locally, and nothing here sends it
         * back.
         */
        public void setSet(boolean set) {
            this.set = set;
        }
    }
}
