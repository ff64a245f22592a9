/*
 * Screen callbacks: getGlbProportion gets a GlbProportionVO list, while getGlCurrencyPrepay,
 * getRechargeLog and addGlOrder each get one bean, and exchangeGlcurrency passes no data.
 */
package com.garronor.app.user.view;

import com.garronor.app.user.bean.GlbProportionVO;
import com.garronor.app.user.bean.UserGLCurrencyVO;
import com.garronor.app.wxapi.bean.RechargeVO;
import com.garronor.app.wxapi.bean.WXPayEntryVO;

import java.util.List;

public interface GalaCurrencyView {

    void getGlbProportion(List<GlbProportionVO> glbProportionVOs);

    void exchangeGlcurrency();

    void getGlCurrencyPrepay(WXPayEntryVO bean);

    void getRechargeLog(RechargeVO bean);

    void addGlOrder(UserGLCurrencyVO bean);
}
