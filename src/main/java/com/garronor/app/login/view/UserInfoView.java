/*
 * Single callback that hands a UserInfoVO to the implementing view.
 */
package com.garronor.app.login.view;

import com.garronor.app.login.bean.UserInfoVO;

public interface UserInfoView {
    void getUserInfo(UserInfoVO info);
}
