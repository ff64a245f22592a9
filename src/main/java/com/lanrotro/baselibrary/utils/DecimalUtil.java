/*
 * Each operation turns both operands into BigDecimal with toDecimal and passes the exact sum or
 * difference to scale. Rounding therefore happens only once, at the end.
 */
package com.lanrotro.baselibrary.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额运算：以字符串精确计算，结果保留两位小数；空值按 0 计
 */
public class DecimalUtil {

    public static String add(String v1, String v2) {
        return scale(toDecimal(v1).add(toDecimal(v2)));
    }

    public static String subtract(String v1, String v2) {
        return scale(toDecimal(v1).subtract(toDecimal(v2)));
    }

    private static BigDecimal toDecimal(String value) {
        // TextUtils treats a whitespace-only string as non-empty, so after trimming it reaches new
        // BigDecimal with an empty string and throws NumberFormatException.
        return TextUtils.isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }

    private static String scale(BigDecimal value) {
        // HALF_UP rounds 1.005 to 1.01, and toPlainString keeps large or small results out of
        // exponent notation.
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
