/*
 * Shows a full-screen dialog with a transparent background, a looping frame animation and a
 * message that gets one to three trailing dots, cycled every 800 ms while shown. show starts the
 * dot loop through mHandler, and each tick schedules the next. dismiss and hide stop it through
 * reset, which also restores the bare message. setLoadingMsg changes the base message that the
 * ticks append dots to.
 */
package com.lanrotro.baselibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotro.baselibrary.R;

public class LoadingDialog extends Dialog {

    private static final int MSG_LOAD = 100;

    private int pointCount = 0;
    private TextView tvLoadingMsg;
    private String mLoadingMsg;

    public LoadingDialog(Context context) {
        super(context);
        // 去掉Dialog的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置Dialog内容
        setContentView(R.layout.garronor_loading_layout);
        tvLoadingMsg = findViewById(R.id.dlg_loading_msg_tv);
        ImageView progressImageView = findViewById(R.id.myloading_image_id);
        // 获取動画元素
        AnimationDrawable animationDrawable = (AnimationDrawable) progressImageView.getDrawable();
        animationDrawable.start();
        // No message has been set yet during construction, so the data_loading string becomes the
        // base message.
        if(TextUtils.isEmpty(mLoadingMsg))
            mLoadingMsg = getContext().getResources().getString(R.string.data_loading);
        tvLoadingMsg.setText(mLoadingMsg);
        // 使Dialog的宽高全屏
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams llp = window.getAttributes();
        llp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        llp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        llp.gravity = Gravity.CENTER;
        window.setAttributes(llp);
    }

    public void setLoadingMsg(String msg) {
        // Dots are stripped because the tick loop appends its own; a null msg throws here.
        msg = msg.replace("...","");
        if(tvLoadingMsg != null) {
            String currMsg = tvLoadingMsg.getText().toString();
            // The view is updated at once only while its text differs from the stored base
            // message, as when dots are shown; otherwise the new text first appears on the next
            // tick or reset.
            if(!TextUtils.equals(currMsg,mLoadingMsg)) {
                tvLoadingMsg.setText(msg);
            }
        }
        mLoadingMsg = msg;
    }

    @Override
    public void show() {
        // A failure to show is printed and swallowed, and the dot loop is then not started. A
        // pending tick is removed first, so a repeated show keeps a single loop.
        try{
            super.show();
            mHandler.removeMessages(MSG_LOAD);
            mHandler.sendEmptyMessage(MSG_LOAD);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        reset();
    }

    @Override
    public void hide() {
        super.hide();
        reset();
    }

    private void reset() {
        pointCount = 1;
        mHandler.removeMessages(MSG_LOAD);
        tvLoadingMsg.setText(mLoadingMsg);
    }

    /**
     * Created without a Looper argument, so ticks run on the looper of the thread that builds the
     * dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each suffix is three characters wide, padded with spaces: pointCount 1 gives one
            // dot, 2 gives two, 3 gives three, then the count wraps to 1.
            String appendMsg = ".  ";
            if (pointCount == 2) {
                appendMsg = ".. ";
            } else if (3 == pointCount) {
                appendMsg = "...";
            }
            tvLoadingMsg.setText(mLoadingMsg + appendMsg);
            pointCount += 1;
            if (pointCount > 3)
                pointCount = 1;
            mHandler.sendEmptyMessageDelayed(MSG_LOAD, 800);
        }
    };

}
