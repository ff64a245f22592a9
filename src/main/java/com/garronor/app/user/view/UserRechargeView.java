/*
 * Single callback handing the implementing screen one OrderInformationVO through userRecharge.
 */
package com.garronor.app.user.view;

import com.garronor.app.user.bean.OrderInformationVO;

public interface UserRechargeView {
    void userRecharge(OrderInformationVO bean);
}
