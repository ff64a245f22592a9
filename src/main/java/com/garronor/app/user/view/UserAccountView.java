/*
 * Single callback that hands the implementing screen one UserAccountVO.
 */
package com.garronor.app.user.view;

import com.garronor.app.user.bean.UserAccountVO;

public interface UserAccountView {
    void getUserAccount(UserAccountVO userAccountVO);
}
