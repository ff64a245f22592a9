/*
 * Caps an input field's text at 12 width units, counting a char below 128 as one unit and any
 * other as two. It counts the existing text that is kept, then passes on only the part of source
 * that still fits.
 */
package com.lanrotro.baselibrary.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class SketchLengthFilter implements InputFilter {

    private int maxLen = 12;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {

        int count = 0;
        int destCount = 0;
        while (count <= maxLen && destCount < dest.length()) {
            char c = dest.charAt(destCount++);
            // The selected text from dstart to dend is replaced by source, so it does not count.
            if (destCount > dstart && destCount <= dend) {
                continue;
            }
            if (c < 128) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }
        if (count > maxLen) {
            return dest.subSequence(0, destCount - 1);
        }

        int sourceCount = 0;
        while (count <= maxLen && sourceCount < source.length()) {
            char c = source.charAt(sourceCount++);
            if (c < 128) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }

        // The loop stops right after the char that crosses the limit, so that char is dropped:
        // with 11 units used, inserting one two-unit char reaches 13 and nothing is inserted.
        if (count > maxLen) {
            sourceCount--;
        }

        return source.subSequence(0, sourceCount);
    }
}
