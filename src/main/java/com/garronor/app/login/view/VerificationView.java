/*
 * Two callbacks: one takes a TestPhoneVO, the other takes no arguments.
 */
package com.garronor.app.login.view;

import com.garronor.app.login.bean.TestPhoneVO;

public interface VerificationView {
    void testPhonePresence(TestPhoneVO bean);
    void verification();
}
