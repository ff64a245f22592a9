/*
 * Runs a 60-second countdown in one-second ticks that disables a text view and shows the remaining
 * seconds, then re-enables it with its prompt text and color. The view is held weakly, so once it
 * is collected the callbacks do nothing.
 */
package com.lanrotro.baselibrary.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.lanrotro.baselibrary.R;

import java.lang.ref.WeakReference;

public class VerifyTimer extends CountDownTimer {

    private WeakReference<TextView> mTextViewRef;

    public VerifyTimer(TextView textView) {
        super(60 * 1000, 1000);
        mTextViewRef = new WeakReference<TextView>(textView);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TextView textView = mTextViewRef.get();
        if (textView != null) {
            textView.setEnabled(false);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.no_frame));
            // Seconds are truncated: 59,400 ms left shows 59.
            textView.setText(textView.getContext().getResources().getString(R.string.verifycode_timing,millisUntilFinished / 1000));
        }
    }

    /**
     * Callback fired when the time is up.
     */
    @Override
    public void onFinish() {
        TextView textView = mTextViewRef.get();
        if (textView != null) {
            textView.setText(R.string.get_verifycode);
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.frame));
            textView.setEnabled(true);
        }
    }
}
