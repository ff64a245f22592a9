/*
 * One guide page. SplashViewpagerAdapter loads imageUrl as that page's picture; Serializable lets
 * it be placed in a Bundle or Intent.
 */
package com.garronor.app.activity.bean;

import java.io.Serializable;

/**
 * 引导页
 */
public class GuideVO implements Serializable {
    private int id;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
