/*
 * Holds two unrelated UI helpers. doubleClick treats two calls less than 500 ms apart on the
 * uptime clock as a double tap and then calls setRefresh on the given FriendsLayerFragment. Its
 * state lives in the two click-time fields, so each instance tracks one tap sequence.
 * showPromptDialog builds an AlertDialog from the update_version layout. Depending on isShow, its
 * confirm button either starts an APK download through AppVersionDown or posts a RegisterBean on
 * the default EventBus.
 */
package com.garronor.app.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.fragment.FriendsLayerFragment;
import com.garronor.app.login.bean.RegisterBean;
import com.lanrotro.baselibrary.utils.AppVersionDown;

import org.greenrobot.eventbus.EventBus;

/**
* 类描述：双击刷新
*/
public class DoubleHitRefreshUtil {
    /**
     * Uptime of the pending first tap, or 0 when there is none; the reset thread also reads and
     * clears it.
     */
    volatile long firstClickTime = 0l;
    long secondClickTime = 0l;

    public   void  doubleClick(final FriendsLayerFragment friendsLayerFragment) {
        //判断第一次点击是否已经进行过第二次了，没有就算了，把她当第一次点击处理
        if (firstClickTime > 0) {
            // Example: a first tap at 10,000 ms and a second at 10,300 give 300 < 500, so the view
            // refreshes. A second tap at 10,600 gives 600 and does nothing. Either way the
            // sequence resets.
            secondClickTime = SystemClock.uptimeMillis();
            //进行第二次点击，判断这两次点击之间是否超过了设置的有效事件间隔
            if (secondClickTime - firstClickTime < 500) {
                //双击成功，处理双击逻辑
                friendsLayerFragment.setRefresh();
            }
            //无论是否处理点击事件，都把第一次事件初始化，因为这次已经是第二次点击了，重新开始计时
            firstClickTime = 0l;
        } else {
            //把这次当第一次点击来处理
            firstClickTime = SystemClock.uptimeMillis();
            // Copied into a final local so the anonymous Runnable can compare it with the field
            // later.
            final long clickTime = firstClickTime;
            // This thread clears this pending tap after 500 ms if no second tap came; a newer
            // first tap is left alone.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //休眠一段时间(本例子中时间为0.5秒，根据实际体验来设置)
                        Thread.sleep(500);
                        //时间过了以说明第二次点击无效了，需要把第一次点击事件恢复为为初始值
                        if (firstClickTime == clickTime) {
                            firstClickTime = 0;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt skips the reset, so the pending tap stays until the next
                        // doubleClick call consumes it.
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }
    /**
     * isShow false makes a forced dialog: it can't be cancelled, Back is swallowed, there is no
     * cancel button, and confirming downloads from downUrl. isShow true shows a cancel button, and
     * confirming posts a RegisterBean instead.
     */
    public  void showPromptDialog(final Context context, final String downUrl, final String newVersionCode, String message, final boolean isShow, final String title) {
        final Dialog dialog = new AlertDialog.Builder(context).create();
        if (!isShow) {
            dialog.setCancelable(false);
            // On top of setCancelable(false), this listener consumes the first Back key event
            // (repeat count 0) and passes every other key on.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && (event.getRepeatCount() == 0)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        // The custom layout is put on the window only after show(), replacing the content the
        // dialog set up while showing.
        dialog.show();
        Window window = dialog.getWindow();
        // Clears the default dialog background so that only the inflated layout draws.
        window.setBackgroundDrawableResource(R.color.transparent);
        View view = View.inflate(context, R.layout.update_version, null);
        TextView mTvTitle=  view.findViewById(R.id.tv_title);
        TextView mTvMessage=  view.findViewById(R.id.tv_content);
        TextView mTvCancel= view.findViewById(R.id.tv_cancel);
        View   line2 = view.findViewById(R.id.line2);
        TextView mTvApply =  view.findViewById(R.id.tv_to_update);
        mTvTitle.setText(title);
        mTvMessage.setText(message);
        if (!isShow){
            mTvCancel.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            mTvApply.setText(R.string.upgrade_now);
        }else{
            mTvCancel.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            // Example: with isShow true and an empty title, the title view is hidden and the
            // button reads log_in. A nonempty title stays visible and the button reads
            // immediate_binding.
            if (TextUtils.isEmpty(title)){
                mTvTitle.setVisibility(View.GONE);
                mTvApply.setText(R.string.log_in);
            }  else {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvApply.setText(R.string.immediate_binding);
            }
        }

        window.setContentView(view);
        mTvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        mTvApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed before either branch acts, so it is gone whichever path
                // runs.
                dialog.dismiss();
                if (!isShow){
                    // Each tap builds a fresh AppVersionDown, set up from downUrl and
                    // newVersionCode before start().
                    AppVersionDown apv = new AppVersionDown(context);
                    apv.setApkDownURL(downUrl);
                    apv.setUpdateInfo(newVersionCode);
                    apv.setNotUpdateShowDialog(false);
                    apv.setApkSaveDirectory("garronor");
                    apv.setShowProgressPosition(AppVersionDown.PROGRESS_DIALOG);
                    apv.start();
                }else{
                    // The id follows the same empty-title test as the button label: 0 for the
                    // log_in case and 1 for the immediate_binding case. Subscribers can tell the
                    // two cases apart by this id.
                    RegisterBean bean=new RegisterBean();
                    if (TextUtils.isEmpty(title)){
                        bean.setId(0);
                    }else {
                        bean.setId(1);
                    }
                   EventBus.getDefault().post(bean);
                }
            }
        });
    }
}
