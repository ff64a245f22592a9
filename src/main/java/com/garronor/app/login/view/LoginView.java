package com.garronor.app.login.view;

/**
 * One callback carrying a code, a flag, a message and target page.
 */
public interface LoginView {
    void threeResult(int code, boolean isWx, String msg, int gotoPage);
}
