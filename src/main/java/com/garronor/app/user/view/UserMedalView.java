package com.garronor.app.user.view;

import com.garronor.app.user.bean.UserMedalVO;

import java.util.List;

public interface UserMedalView {
    /**
     * Delivers the user's medals, with isNA passed through unchanged.
     */
    void getUserModal(  List<UserMedalVO> userMedalthVOs,   boolean isNA);
}
