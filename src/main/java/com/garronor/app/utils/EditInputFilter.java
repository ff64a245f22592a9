/*
 * Input filter for amount fields. It checks the whole text the edit would produce, not just the
 * typed characters, and rejects the entire edit when that text fails.
 */
package com.garronor.app.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：只能输入数字和一个小数点，最多两位小数，且不能超过最大值
 */
public class EditInputFilter implements InputFilter {

    private final double maxValue;

    public EditInputFilter(Double maxValue) {
        // A null maximum becomes 0, which lets only zero values such as "0" or "0.00" through.
        this.maxValue = maxValue == null ? 0 : maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d*(\\.\\d{0,2})?") || result.startsWith(".")) {
            return "";
        }
        if (Double.parseDouble(result) > maxValue) {
            return "";
        }
        return null;
    }
}
