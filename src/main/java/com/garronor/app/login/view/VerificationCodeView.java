package com.garronor.app.login.view;

/**
 * Three callbacks: a sign string, a bare success, and a page target.
 */
public interface VerificationCodeView {
    void getSign(String sign);
    void testVerification();
    void mergeAccount(int gotoPage);
}
