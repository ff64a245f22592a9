/*
 * Entry for a numeric code: a row of bordered boxes, one per digit, under a transparent EditText
 * with no cursor that takes the real input. Each text change copies the characters into the boxes
 * in order. When a listener is set, it also reports deletions or a finished code. The box count
 * and the input length limit both come from the layout's android:maxLength, read once in the
 * constructor.
 */
package com.garronor.app.view.verification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 验证码输入框：一格一位数字，位数取布局里的 android:maxLength（默认 6）。
 * 输入由盖在格子上的透明 EditText 接收
 */
public class VerificationCodeView extends FrameLayout {

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    /**
     * Number of boxes and maximum input length; 6 when built in code or when maxLength is absent.
     */
    private final int etNumber;
    private final EditText editText;
    private final TextView[] boxes;
    private InputCompleteListener inputCompleteListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the standard android:maxLength straight from the raw attribute set by namespace
        // and name.
        etNumber = attrs == null ? 6 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        boxes = new TextView[etNumber];
        for (int i = 0; i < etNumber; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            // A stroke of at least 1px keeps the borders visible on low-density screens.
            border.setStroke((int) Math.max(1, density), Color.parseColor("#CCCCCC"));
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // Width 0 with weight 1 splits the row equally among the boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            lp.leftMargin = lp.rightMargin = (int) (4 * density);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at the box count, so afterTextChanged never sees more than
        // etNumber characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(etNumber)});
        // With transparent text, no background and no cursor, the EditText is invisible but still
        // takes focus and touches over the boxes.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackground(null);
        editText.setCursorVisible(false);
        // Uses the boxes' 48dp height so the field covers the whole row.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
        editText.addTextChangedListener(new TextWatcher() {
            // Text length before the current edit, compared afterwards to spot deletions.
            private int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < etNumber; i++) {
                    // Boxes past the end of the text are cleared, so a deletion empties the
                    // trailing boxes.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (inputCompleteListener == null) {
                    return;
                }
                // A shorter text counts as a deletion, including shortening a full code. Example
                // with 6 boxes: typing the sixth digit triggers inputComplete, then deleting one
                // triggers deleteContent.
                if (s.length() < before) {
                    inputCompleteListener.deleteContent();
                } else if (s.length() == etNumber) {
                    // Completion is reported only at full length. It fires again if a full code is
                    // replaced by another full-length code.
                    inputCompleteListener.inputComplete();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getInputContent() {
        // The digits typed so far, which may be fewer than etNumber.
        return editText.getText().toString();
    }

    public int getEtNumber() {
        return etNumber;
    }

    public EditText getEditText() {
        // Changes made through the returned field still pass through the watcher, so the boxes and
        // callbacks stay in step.
        return editText;
    }
}
