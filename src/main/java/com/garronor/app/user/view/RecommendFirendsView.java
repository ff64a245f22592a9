/*
 * Callbacks: getUserIdCardAuthen passes an int, and getUserCodeInfo passes a RecommendFriendsVO.
 */
package com.garronor.app.user.view;

import com.garronor.app.user.bean.RecommendFriendsVO;

public interface RecommendFirendsView {
    void getUserIdCardAuthen(int isAuthen);

    void getUserCodeInfo(RecommendFriendsVO recommendFriendsVO);
}
