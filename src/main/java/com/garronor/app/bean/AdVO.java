/*
 * Home-page ad response built on ApiResponse. result lists the entries, and each one carries a
 * title, an image URL and a link url.
 */
package com.garronor.app.bean;

import java.util.List;

/**
 * 首页广告
 */
public class AdVO extends ApiResponse {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String imageUrl;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
