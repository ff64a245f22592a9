/*
 * Builds and shows two dialogs from layout resources and routes every button through dismissThen,
 * so each tap closes the dialog before any caller listener runs. The three-button version also
 * reshapes its window into a full-width panel docked at the bottom of the screen, with its own
 * window animation.
 */
package com.lanrotro.baselibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrotro.baselibrary.R;

/**
 * 常用对话框
 */
public class DialogUtils {

    /**
     * 底部三按钮对话框（如 拍照 / 从相册选择 / 取消）。title 为空时不显示标题，btn3 为空时显示“取消”。
     * 点任一按钮先关闭对话框，再回调对应监听。返回已显示的对话框，可再次 show。
     */
    public static Dialog showThreeBtnDialog(Context context, String title, String btn1, String btn2, String btn3,
                                            final View.OnClickListener listener1, final View.OnClickListener listener2) {
        final Dialog dialog = new Dialog(context, R.style.wheelview_dialog);
        dialog.setContentView(R.layout.lib_dialog_three_btn);
        TextView tvTitle = dialog.findViewById(R.id.lib_tv_dialog_title);
        TextView tvBtn1 = dialog.findViewById(R.id.lib_tv_dialog_btn1);
        TextView tvBtn2 = dialog.findViewById(R.id.lib_tv_dialog_btn2);
        TextView tvBtn3 = dialog.findViewById(R.id.lib_tv_dialog_btn3);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        tvBtn1.setText(btn1);
        tvBtn2.setText(btn2);
        // When btn3 is empty, the third button keeps the text set in the layout.
        if (!TextUtils.isEmpty(btn3)) {
            tvBtn3.setText(btn3);
        }
        tvBtn1.setOnClickListener(dismissThen(dialog, listener1));
        tvBtn2.setOnClickListener(dismissThen(dialog, listener2));
        // With a null listener, the third button only closes the dialog.
        tvBtn3.setOnClickListener(dismissThen(dialog, null));
        Window window = dialog.getWindow();
        // Replaces the window background the style would supply, so only the layout's own content
        // is drawn.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(R.style.local_dialog_anim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        // Changes to the attributes object take effect only after they are passed back through
        // setAttributes.
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * 确认对话框：“确定”关闭后回调 onConfirm，“取消”只关闭
     */
    public static Dialog showNoticeDialog(Context context, final View.OnClickListener onConfirm) {
        final Dialog dialog = new Dialog(context, R.style.color_dialog);
        dialog.setContentView(R.layout.lib_dialog_notice);
        // With a null listener, cancel only closes the dialog.
        dialog.findViewById(R.id.lib_tv_notice_cancel).setOnClickListener(dismissThen(dialog, null));
        dialog.findViewById(R.id.lib_tv_notice_confirm).setOnClickListener(dismissThen(dialog, onConfirm));
        dialog.show();
        return dialog;
    }

    private static View.OnClickListener dismissThen(final Dialog dialog, final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listener means the dialog is already closed even
                // if the listener throws or opens another dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }
}
