/*
 * Home-page announcements: result is a list of entries that each carry only a content string, null
 * when the response omits it.
 */
package com.garronor.app.bean;

import java.util.List;

/**
 * 首页动态(公告)
 */
public class NoticeVO extends ApiResponse {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
