/*
 * Callbacks the order detail presenter invokes after each successful request.
 */
package com.garronor.app.provider.view;

import com.garronor.app.provider.bean.ServiceOrderDetailVO;

public interface ServiceOrderDetailView {

    void getServerOrderInfo(ServiceOrderDetailVO bean);

    void serverUserSetSignin();

    void cancalUserJoinOrder();
}
