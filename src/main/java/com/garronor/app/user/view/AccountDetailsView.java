package com.garronor.app.user.view;

import com.garronor.app.user.bean.AccountDetailsVO;

import java.util.List;

/**
 * Implemented by the screen that shows account detail entries; isRefresh is passed with every list.
 */
public interface AccountDetailsView {

    void getUserFundLog(List<AccountDetailsVO> accountDetailsVOs, boolean isRefresh);
}
