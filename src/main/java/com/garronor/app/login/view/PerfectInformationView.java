/*
 * Two view callbacks: one with no arguments, one taking an int.
 */
package com.garronor.app.login.view;

public interface PerfectInformationView {

    void updateUserInfo();

    void getUserIdCardAuthen(int authen);
}
