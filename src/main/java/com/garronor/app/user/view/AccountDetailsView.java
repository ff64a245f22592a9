package com.garronor.app.user.view;

import com.garronor.app.user.bean.AccountDetailsVO;

import java.util.List;

/**
 * Implemented by the screen that shows account detail entries; isNA is passed with every list.
 */
public interface AccountDetailsView {

    void getUserFunLog(List<AccountDetailsVO> accountDetailsVOs, boolean isNA);
}
