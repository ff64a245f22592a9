package com.garronor.app.login.view;

/**
 * One callback carrying the user id, a register flag, the third-party open id and its login type.
 */
public interface LoginView {
    void threeResult(int id, boolean isRegister, String openId, int threeType);
}
