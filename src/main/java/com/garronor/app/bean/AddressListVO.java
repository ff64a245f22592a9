/*
 * Holds the result of a nearby place search: a status code and a list of pois. Each PoisBean
 * describes one place with its name, type, address, location, distance, photos and a biz_ext
 * block. tel, rating and cost are declared as Object and turned into strings by their getters, so
 * the JSON parser can accept either shape the service sends.
 */
package com.garronor.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 高德周边搜索的返回
 */
public class AddressListVO {
    private int status;
    private List<PoisBean> pois;

    public int getStatus() {
        return status;
    }

    public List<PoisBean> getPois() {
        return pois;
    }

    public static class PoisBean implements Serializable {
        private String id;
        private String name;
        private String type;
        private String address;
        private String location;
        /**
         * Declared as Object so both shapes parse. The getter returns null for null and otherwise
         * the toString of whatever object the parser produced.
         */
        private Object tel;
        private String distance;
        private List<PhotosBean> photos;
        private BizExtBean biz_ext;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getAddress() {
            return address;
        }

        public String getLocation() {
            return location;
        }

        /** 可能是字符串或空数组 []，按字符串取 */
        public String getTel() {
            return tel == null ? null : tel.toString();
        }

        public String getDistance() {
            return distance;
        }

        /**
         * The only setter in these beans, so distance is the one field callers can change after
         * parsing.
         */
        public void setDistance(String distance) {
            this.distance = distance;
        }

        public List<PhotosBean> getPhotos() {
            return photos;
        }

        public BizExtBean getBiz_ext() {
            return biz_ext;
        }

        /**
         * PhotosBean and BizExtBean are Serializable as well, because serializing a PoisBean also
         * serializes its photos and biz_ext fields.
         */
        public static class PhotosBean implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class BizExtBean implements Serializable {
            private Object rating;
            private Object cost;

            /** 可能是字符串或空数组 []，按字符串取 */
            public String getRating() {
                return rating == null ? null : rating.toString();
            }

            /** 可能是字符串或空数组 []，按字符串取 */
            public String getCost() {
                return cost == null ? null : cost.toString();
            }
        }
    }
}
