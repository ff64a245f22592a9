/*
 * Single callback that delivers a TokenBean to the implementing view.
 */
package com.garronor.app.login.view;

import com.garronor.app.login.bean.TokenBean;

public interface TokenView {
    void getToken(TokenBean data);
}
