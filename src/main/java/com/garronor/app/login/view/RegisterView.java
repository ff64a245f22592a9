/*
 * Two callbacks: one receives a RegisterBean, the other a sign string.
 */
package com.garronor.app.login.view;

import com.garronor.app.login.bean.RegisterBean;

public interface RegisterView {
    void getRegister(RegisterBean bean);
    void getSign(String sign);
}
