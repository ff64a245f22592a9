/*
 * Screen callbacks: getSecurityDeposit delivers a BondVO list; the other two pass no data.
 */
package com.garronor.app.user.view;

import com.garronor.app.user.bean.BondVO;

import java.util.List;

public interface BondView {

    void getSecurityDeposit(List<BondVO> bondVOs);

    void userRechargeSecurityDeposit();

    void userRefundSecurity();
}
