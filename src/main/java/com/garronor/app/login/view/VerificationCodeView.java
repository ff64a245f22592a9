package com.garronor.app.login.view;

/**
 * Three callbacks: a sign string, a bare success, and the merged user id.
 */
public interface VerificationCodeView {
    void getSign(String sign);
    void testVerification();
    void mergeAccount(int userId);
}
