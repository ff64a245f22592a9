package com.garronor.app.user.view;

import com.garronor.app.user.bean.UserMedalVO;

import java.util.List;

public interface UserMedalView {
    /**
     * Delivers the user's medals, with isRefresh passed through unchanged.
     */
    void getUserMedal(List<UserMedalVO> userMedalVOs, boolean isRefresh);
}
