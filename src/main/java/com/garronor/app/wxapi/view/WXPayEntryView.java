/*
 * Callbacks the presenter invokes with the payload of each successful request, one per request.
 */
package com.garronor.app.wxapi.view;

import com.garronor.app.wxapi.bean.RechargeVO;
import com.garronor.app.wxapi.bean.WXPayEntryVO;

public interface WXPayEntryView {

    void getCouponPrepay(WXPayEntryVO wxpayVO);
    void getRechargeLog(RechargeVO rechargeVO);
}
