package com.garronor.app.activity.view;

import com.garronor.app.bean.SingleOrdersVO;

import java.util.List;

/**
 * Has two getSingleOrders overloads: one takes a list, the other the order given up.
 */
public interface RobOrderSetView {

    void getSingleOrders(List<SingleOrdersVO> list, boolean isRefresh);

    void getSingleOrders(SingleOrdersVO item);

    void userJoin(SingleOrdersVO item);
}
