/*
 * Declares a single no-argument callback for a view to implement.
 */
package com.garronor.app.login.view;

public interface ForgetPasswordView {
    void forgetPassword();
}
