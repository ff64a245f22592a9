package com.lanrotro.baselibrary.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.lanrotro.baselibrary.R;

import java.lang.ref.WeakReference;

/**
 * Counts down 60 s in 1 s ticks, keeping the view disabled and showing the remaining seconds, then
 * re-enables it.
 */
public class VerifyTimer extends CountDownTimer {

    /**
     * Held weakly so the timer does not keep the view alive. Once the view is collected, ticks and
     * finish do nothing.
     */
    private WeakReference<TextView> mHander;

    public VerifyTimer(TextView handler) {
        super(60 * 1000, 1000);
        mHander = new WeakReference<TextView>(handler);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TextView hander = mHander.get();
        if (hander != null) {
            hander.setEnabled(false);
            hander.setTextColor(hander.getContext().getResources().getColor(R.color.no_frame));
            // Seconds are truncated, e.g. 59400 ms shows 59.
            hander.setText(hander.getContext().getResources().getString(R.string.verifycode_timing,millisUntilFinished / 1000));
        }
    }

    /**
     * Callback fired when the time is up.
     */
    @Override
    public void onFinish() {
        TextView hander = mHander.get();
        if (hander != null) {
            hander.setText(R.string.get_verifycode);
            hander.setTextColor(hander.getContext().getResources().getColor(R.color.frame));
            hander.setEnabled(true);
        }
    }
}
