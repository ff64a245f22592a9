package com.garronor.app.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.garronor.app.R;

import java.lang.ref.WeakReference;

/**
 * 验证码倒数计时
 */
public class VerifyTimer extends CountDownTimer {

    /**
     * A weak reference, so the timer does not keep the TextView or its Activity alive. Once the
     * view is collected, ticks and finish do nothing.
     */
    private WeakReference<TextView> mHander;

    /**
     * @param handler 弱引用使用的控件，避免内存泄露
     */
    public VerifyTimer(TextView handler) {
        // Counts down 120 seconds in 1-second ticks.
        super(1000 * 120, 1000);
        mHander = new WeakReference<>(handler);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TextView hander = mHander.get();
        if (null != hander) {
            // The button stays disabled for the whole countdown, and onFinish re-enables it.
            hander.setEnabled(false);
            hander.setTextColor(hander.getContext().getResources().getColor(R.color.black_40));
            hander.setBackground(hander.getContext().getResources().getDrawable(R.drawable.shape_black_40_bg));
            // Integer division shows whole seconds left. For example, 119500 ms shows as 119.
            hander.setText(hander.getContext().getResources().getString(R.string.verifycode_timing, millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        TextView hander = mHander.get();
        if (null != hander) {
            hander.setText(R.string.get_verifycode);
            hander.setTextColor(hander.getContext().getResources().getColor(R.color.black));
            hander.setBackground(hander.getContext().getResources().getDrawable(R.drawable.shape_next_black_bg));
            hander.setEnabled(true);
        }
    }
}
