/*
 * Runs a 120-second countdown, ticking once a second, that locks a verification-code button. While
 * it runs, the TextView is disabled, greyed and shows the seconds left; onFinish restores the
 * label, colors and enabled state. The view is held weakly, so if it has been collected, ticks and
 * finish do nothing. Counting begins only when the caller invokes start().
 */
package com.garronor.app.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.garronor.app.R;

import java.lang.ref.WeakReference;

/**
 * 验证码倒数计时
 */
public class VerifyTimer extends CountDownTimer {

    private WeakReference<TextView> mTextViewRef;

    /**
     * @param textView 弱引用使用的控件，避免内存泄露
     */
    public VerifyTimer(TextView textView) {
        // Total time 120000 ms with a 1000 ms interval between ticks.
        super(1000 * 120, 1000);
        mTextViewRef = new WeakReference<>(textView);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TextView textView = mTextViewRef.get();
        if (null != textView) {
            textView.setEnabled(false);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.black_40));
            textView.setBackground(textView.getContext().getResources().getDrawable(R.drawable.shape_black_40_bg));
            // Integer division truncates, so 119600 ms remaining shows as 119 seconds.
            textView.setText(textView.getContext().getResources().getString(R.string.verifycode_timing, millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        TextView textView = mTextViewRef.get();
        if (null != textView) {
            textView.setText(R.string.get_verifycode);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.black));
            textView.setBackground(textView.getContext().getResources().getDrawable(R.drawable.shape_next_black_bg));
            textView.setEnabled(true);
        }
    }
}
