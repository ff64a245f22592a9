/*
 * Holds one user's circle posts as a list of ResultBean entries, each with an id, date text,
 * content and a list of image URLs. No field has a setter, so values arrive only from the response
 * body, and any absent list is null rather than empty.
 */
package com.garronor.app.bean;

import java.util.List;

/**
 * 用户的圈子
 */
public class FriendsListVO extends ApiResponse {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private String createdDate;
        private String content;
        private List<ImageListBean> imageList;

        public int getId() {
            return id;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getContent() {
            return content;
        }

        public List<ImageListBean> getImageList() {
            return imageList;
        }

        public static class ImageListBean {
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
