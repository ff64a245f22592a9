/*
 * Checks whether a string is an 11-digit mainland mobile number using a single regular expression.
 */
package com.lanrotro.baselibrary.utils;

import android.text.TextUtils;

public class BizLogicUtils {

    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    public static boolean checkPhoneNum(String phone) {
        // A null or empty input returns false before matches is ever called.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }
}
