package com.garronor.app.activity.view;

import com.garronor.app.bean.SingleOrdersVO;

import java.util.List;

/**
 * getSingleOrders receives a page of orders, giveUpOrders the order given up.
 */
public interface RobOrderSetView {

    void getSingleOrders(List<SingleOrdersVO> list, boolean isRefresh);

    void giveUpOrders(SingleOrdersVO item);

    void userJoin(SingleOrdersVO item);
}
