/*
 * Receives a single AddressListVO value delivered to the view.
 */
package com.garronor.app.activity.view;

import com.garronor.app.bean.AddressListVO;

/**
 * <p/>收货地址选择
 */
public interface  OrderAddressView{

    void getAddressList(AddressListVO addr);

}
