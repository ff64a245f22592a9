/*
 * Single callback that delivers a TestPhoneVO to the implementing view.
 */
package com.garronor.app.login.view;

import com.garronor.app.login.bean.TestPhoneVO;

public interface TestPhoneView {
    void testPhone(TestPhoneVO bean);
}
