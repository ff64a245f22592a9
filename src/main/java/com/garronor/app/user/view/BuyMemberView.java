/*
 * Callbacks: userBuyMember delivers an OrderInformationVO; userBuyMemberToAmount passes nothing.
 */
package com.garronor.app.user.view;

import com.garronor.app.user.bean.OrderInformationVO;

public interface BuyMemberView {
    void userBuyMember(OrderInformationVO bean);

    void userBuyMemberToAmount();
}
