/*
 * Screen callbacks: bindOpenId carries no data; getAuthen delivers an AuthentticationStateVO.
 */
package com.garronor.app.user.view;

import com.garronor.app.user.bean.AuthentticationStateVO;

public interface AuthenticationCenterView {

    void bindOpenId();

    void getAuthen(AuthentticationStateVO stateVO);

}
